/*
 * Holds WeChat Pay order parameters read from JSON and converts them into the SDK's PayReq. The
 * getters and setters use camel-case names such as getPartnerId and getPrepayId, but they read and
 * write the fields partnerid and prepay_id.
 */
package com.prinodor.haowan.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXPayReq extends BaseVo {
	private static final long serialVersionUID = 1L;

	public String partnerid;
	/**
	 * Maps the JSON key package onto packageValue, because package is a reserved word in Java and
	 * cannot be a field name.
	 */
	@JSONField(name = "package")
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	public String prepay_id;

	public String getPartnerId() {
		return partnerid;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public String getPackage() {
		return packageValue;
	}

	public String getPrepayId() {
		return prepay_id;
	}

	public void setPartnerId(String partnerId) {
		this.partnerid = partnerId;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPackage(String packageStr) {
		this.packageValue = packageStr;
	}

	public void setPrepayId(String prepayId) {
		this.prepay_id = prepayId;
	}

	@Override
	public String toString() {
		return "WXPayReq [packageStr=" + packageValue + ", timeStamp=" + timeStamp + ", sign=" + sign
				+ ", partnerId=" + partnerid + ", prepayId=" + prepay_id + ", nonceStr=" + nonceStr + "]";
	}

	/**
	 * appId is a fixed string, not a field of this object. The other six values are copied
	 * unchanged, except that String.valueOf turns a null timeStamp into "null".
	 */
	public PayReq convertToPayReq() {
		PayReq payReq = new PayReq();
		payReq.appId = "YOUR_WECHAT_APP_ID";
		payReq.partnerId = partnerid;// 商户号
		payReq.prepayId = prepay_id;// 预支付订单号
		payReq.nonceStr = nonceStr;// 随机字符串
		payReq.timeStamp = String.valueOf(timeStamp);// 时间戳
		payReq.packageValue = packageValue;
		payReq.sign = sign;// 签名
		return payReq;
	}

}
