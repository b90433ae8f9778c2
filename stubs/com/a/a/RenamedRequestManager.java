package com.a.a;

import com.bumptech.glide.RequestManager;

/**
 * Stand-in for renamed Glide 3 (see g_2): the request manager; a(String) = load(String).
 */
public class RenamedRequestManager {

    private final RequestManager manager;

    RenamedRequestManager(RequestManager manager) {
        this.manager = manager;
    }

    public RenamedDrawableRequest a(String url) {
        return new RenamedDrawableRequest(manager.load(url));
    }
}
