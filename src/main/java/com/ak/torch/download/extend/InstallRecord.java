package com.ak.torch.download.extend;

import com.ak.torch.base.bean.TorchAdResponse;

/**
 * 一次安装：安装方式、结果和安装包 md5 的校验状态
 */
final class InstallRecord {
    /**
     * installType and md5 are fixed at creation; response, md5State and installResult may change
     * later.
     */
    private final int installType;
    private final String md5;
    private TorchAdResponse response;
    // 0 安装后的 md5 与安装包一致, 1 不一致
    private int md5State;
    // 0 未安装, 1 已调起安装, 2 由应用商店安装, 3 由厂商安装
    private int installResult;

    private InstallRecord(int installType, TorchAdResponse response, String md5) {
        this.installType = installType;
        this.response = response;
        this.md5 = md5;
    }

    /**
     * The constructor is private, so this is the only way to build a record; it starts with
     * md5State 0 and installResult 0.
     */
    static InstallRecord create(int installType, TorchAdResponse response, String md5) {
        return new InstallRecord(installType, response, md5);
    }

    TorchAdResponse getResponse() {
        return response;
    }

    void setResponse(TorchAdResponse response) {
        this.response = response;
    }

    String getMd5() {
        return md5;
    }

    int getMd5State() {
        return md5State;
    }

    void setMd5State(int md5State) {
        this.md5State = md5State;
    }

    int getInstallType() {
        return installType;
    }

    int getInstallResult() {
        return installResult;
    }

    void setInstallResult(int installResult) {
        this.installResult = installResult;
    }
}
