// Stand-in for Alipay's RPC SDK (mrpc / tscenter; the real SDK and its servers are not available here).
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String log);
}
