// Stand-in for the QQ open SDK, which no registry serves: only what the project calls. It hands a
// share to the QQ app (com.tencent.mobileqq) and turns the QQ app's result into listener calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
