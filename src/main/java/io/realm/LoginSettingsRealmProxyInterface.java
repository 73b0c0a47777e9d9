/*
 * Declares realmGet$ and realmSet$ accessor pairs for LoginSettings: three primitive boolean
 * switches, server and support URL Strings, an extraSettingsJson String and an id String.
 */
package io.realm;

public interface LoginSettingsRealmProxyInterface {
    public boolean realmGet$passwordRem();
    public void realmSet$passwordRem(boolean value);
    public boolean realmGet$autoLogin();
    public void realmSet$autoLogin(boolean value);
    public boolean realmGet$updateProject();
    public void realmSet$updateProject(boolean value);
    public String realmGet$serverUrl();
    public void realmSet$serverUrl(String value);
    public String realmGet$supportUrl();
    public void realmSet$supportUrl(String value);
    public String realmGet$extraSettingsJson();
    public void realmSet$extraSettingsJson(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
}
