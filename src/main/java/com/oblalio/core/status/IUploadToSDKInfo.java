/*
 * Reports activation, registration, login and payment events. Login and register take a type
 * string, which LoginManager passes as "account".
 */
package com.oblalio.core.status;

public interface IUploadToSDKInfo {
    void uploadPayInfo(String orderId, int fee);

    void uploadLoginInfo(String loginType);

    void uploadRegisterInfo(String registerType);

    void uploadActivateInfo();
}
