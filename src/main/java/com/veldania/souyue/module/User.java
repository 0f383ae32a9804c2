/*
 * A serializable record of the user, with accessors named x() and setters named x_$eq(v). userType
 * starts as "0", so a new User does not count as signed in until userType_$eq("1") runs. The other
 * fields start null, 0 or false, and each setter replaces one field with no checks.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

/** The signed-in user (getters x(), setters x_$eq(v)). userType "1" means signed in. */
public class User implements Serializable {
    private String userType = "0";
    private String name;
    private String userName;
    private String image;
    /**
     * userId is 0 until userId_$eq sets it.
     */
    private long userId;
    private String token;
    private boolean freeTrial;
    private boolean loved;

    public String userType() { return userType; }
    public void userType_$eq(String v) { userType = v; }
    public String name() { return name; }
    public void name_$eq(String v) { name = v; }
    public String userName() { return userName; }
    public void userName_$eq(String v) { userName = v; }
    public String image() { return image; }
    public void image_$eq(String v) { image = v; }
    public long userId() { return userId; }
    public void userId_$eq(long v) { userId = v; }
    public String token() { return token; }
    public void token_$eq(String v) { token = v; }
    public boolean freeTrial() { return freeTrial; }
    public void freeTrial_$eq(boolean v) { freeTrial = v; }
    public boolean loved() { return loved; }
    public void loved_$eq(boolean v) { loved = v; }
}
