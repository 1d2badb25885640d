package org.torvitia.lifeline.data.generated;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Session details from the auth response, filled by Gson from the named JSON keys.
 */
public class AuthData
{

    @SerializedName("sessionid")
    @Expose
    private String sessionId;
    @SerializedName("nameguid")
    @Expose
    private String nameguid;
    /**
     * Kept as Object because the JSON value's shape is not fixed here; callers must check its type
     * before use.
     */
    @SerializedName("iv")
    @Expose
    private Object iv;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    /**
     * Also untyped Object for the same reason; Gson will give whatever structure the JSON holds.
     */
    @SerializedName("roles")
    @Expose
    private Object roles;

    /**
     *
     * @return
     * The sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     *
     * @param sessionId
     * The sessionid
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     *
     * @return
     * The nameguid
     */
    public String getNameguid() {
        return nameguid;
    }

    /**
     *
     * @param nameguid
     * The nameguid
     */
    public void setNameguid(String nameguid) {
        this.nameguid = nameguid;
    }

    /**
     *
     * @return
     * The iv
     */
    public Object getIv() {
        return iv;
    }

    /**
     *
     * @param iv
     * The iv
     */
    public void setIv(Object iv) {
        this.iv = iv;
    }

    /**
     *
     * @return
     * The firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     *
     * @param firstname
     * The firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     *
     * @return
     * The lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     *
     * @param lastname
     * The lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     *
     * @return
     * The roles
     */
    public Object getRoles() {
        return roles;
    }

    /**
     *
     * @param roles
     * The roles
     */
    public void setRoles(Object roles) {
        this.roles = roles;
    }
}
