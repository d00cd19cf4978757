package com.ixnerex.whitelabel.commons.domain;

import android.app.Application;

/**
 * Base application of every brand: keeps the running instance and hands out its services.
 */
public abstract class AbstractApplication extends Application {

    public static AbstractApplication instance;

    public static AbstractApplication getInstance() {
        return instance;
    }

    public abstract ApplicationServices getApplicationServices();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
