// Stand-in for the silent installer (com.happybees.demarket): PM. This device has no silent install
// service, so every install answers finishInstall with a failure code and the caller falls back to
// the system installer.
package com.happybees.demarket.core.installer;

import java.io.File;

public class PM {
    public static final int INSTALL_FAILED_INVALID_URI = -3;
    public static final int INSTALL_FAILED_NOT_SUPPORTED = -110;

    private static final PM instance = new PM();

    public static PM getInstance() {
        return instance;
    }

    public void installPackage(String path, IInstallerCallback callback) {
        int code = path == null || !new File(path).isFile() ? INSTALL_FAILED_INVALID_URI : INSTALL_FAILED_NOT_SUPPORTED;
        if (callback != null) {
            callback.finishInstall(code);
        }
    }
}
