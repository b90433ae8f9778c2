/*
 * Wraps the credentials object as the single field of the response data.
 */
package com.garnevik.mobilephone.utils.oss;

/**
 * getCredentials 接口返回的 data
 */
public class OssModel {

    private Credentials credentials;

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }
}
