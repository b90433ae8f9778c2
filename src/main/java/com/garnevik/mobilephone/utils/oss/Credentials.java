/*
 * Holds a temporary STS credential made of a key id, a key secret, a security token and an expiry,
 * which are set and read only through setters and getters. The class checks nothing, so any field
 * is null until it is set.
 */
package com.garnevik.mobilephone.utils.oss;

/**
 * OSS 的 STS 临时凭证
 */
public class Credentials {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * 过期时间，ISO8601 格式，如 "2017-01-01T00:00:00Z"
     */
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
