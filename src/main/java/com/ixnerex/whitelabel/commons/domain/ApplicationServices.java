/*
 * Holds the objects the app shares: the application context, the brand config, one
 * ExceptionTracker also used by the MobileInteractionsTracker, a locale reader and a string
 * resolver. It also creates an installation id on first request and stores it in private
 * SharedPreferences, so later calls and later runs return the same value.
 */
package com.ixnerex.whitelabel.commons.domain;

import android.content.Context;
import android.content.SharedPreferences;
import com.ixnerex.whitelabel.commons.services.MobileInteractionsTracker;
import com.ixnerex.whitelabel.domain.DebugContext;
import com.ixnerex.whitelabel.utils.tracking.ExceptionTracker;
import java.util.Locale;
import java.util.UUID;

/**
 * The services that the application shares with every screen and worker.
 */
public class ApplicationServices {

    private static final String PREFERENCES = "application_services";
    private static final String UPA_ID = "upa_id";

    private final Context context;
    private final BrandConfig brandConfig;
    private final ExceptionTracker exceptionTracker = new ExceptionTracker();
    private final MobileInteractionsTracker mobileInteractionsTracker = new MobileInteractionsTracker(exceptionTracker);
    private final Environment environment = new Environment();
    private final StringResourcesResolver stringResourcesResolver = new StringResourcesResolver();

    public ApplicationServices(Context context, BrandConfig brandConfig) {
        // Keeping the application context means an activity passed in is not retained for the life
        // of this object.
        this.context = context.getApplicationContext();
        this.brandConfig = brandConfig;
    }

    public ExceptionTracker getExceptionTracker() {
        return exceptionTracker;
    }

    /**
     * The id of this installation: made once and kept in SharedPreferences.
     */
    public synchronized String getUpaId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String upaId = preferences.getString(UPA_ID, null);
        // The method is synchronized so two threads cannot both see null and store different ids.
        // apply writes to disk later, but the in-memory preferences update at once, so the next
        // call already reads the new id.
        if (upaId == null) {
            upaId = UUID.randomUUID().toString();
            preferences.edit().putString(UPA_ID, upaId).apply();
        }
        return upaId;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public DebugContext getDebugContext() {
        return DebugContext.INSTANCE;
    }

    public StringResourcesResolver getStringResourcesResolver() {
        return stringResourcesResolver;
    }

    public BrandConfig getBrandConfig() {
        return brandConfig;
    }

    public MobileInteractionsTracker getMobileInteractionsTracker() {
        return mobileInteractionsTracker;
    }

    /**
     * The country and language of the device's locale.
     */
    public static class Environment {
        /**
         * The default locale is read on every call, so a locale change shows up without rebuilding
         * this object.
         */
        public String getCountryCode() {
            return Locale.getDefault().getCountry();
        }

        public String getLanguage() {
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * Resolves a string resource by its name.
     */
    public class StringResourcesResolver {
        /**
         * An inner class so it can use the outer context. An unknown key makes getIdentifier
         * return 0, and getString(0) then throws Resources.NotFoundException.
         */
        public String resolveLocale(String key) {
            return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        }
    }
}
