package com.prinodor.haowan.api;

import android.text.TextUtils;

import com.prinodor.haowan.entity.ProductDetail.Tickets.Sku;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 当前商品的sku列表，按选中的规格id找出对应的sku
 */
public class SkuMatcher {

    private final List<Sku> skuList = new ArrayList<Sku>();

    public void clear() {
        skuList.clear();
    }

    public void addSkuList(List<Sku> list) {
        skuList.addAll(list);
    }

    /**
     * @param selectedIds 规格key -> 选中的规格id
     * @return 规格id与选中的完全一致的sku，没有则为null
     */
    public Sku findSku(Map<String, String> selectedIds) {
        Set<String> selected = new HashSet<String>(selectedIds.values());
        for (Sku sku : skuList) {
            Set<String> ids = new HashSet<String>();
            for (String id : new String[]{sku.st_id_1, sku.st_id_2, sku.st_id_3, sku.st_id_4}) {
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
            if (ids.equals(selected)) {
                return sku;
            }
        }
        return null;
    }
}
