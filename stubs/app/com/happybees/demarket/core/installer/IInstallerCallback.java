// Stand-in for the silent installer (com.happybees.demarket): IInstallerCallback, the install result.
package com.happybees.demarket.core.installer;

public interface IInstallerCallback {
    void finishInstall(int returnCode);
}
