// Stand-in for the Landi device service SDK's listener interface: told of each login to the service.
package com.dorsaza.api.listener;

public interface ServiceListener {
    void onLogin(String loginId);

    void onLogout();
}
