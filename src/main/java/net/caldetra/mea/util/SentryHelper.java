/*
 * Helpers for assembling breadcrumb message text, with string constants for breadcrumb categories.
 * Both the builder and generateBreadCrumbContent join their messages with a newline between
 * entries and none after the last. prepareBreadCrumbMsg instead appends a newline to a single
 * message.
 */
package net.caldetra.mea.util;

import java.util.ArrayList;
import java.util.List;

public final class SentryHelper {

    private static final String TAG = SentryHelper.class.getSimpleName();

    /**
     * Category names are plain string constants grouped in this nested class.
     */
    public final class Categories {
        public static final String DEEPLINK = "Deeplink";
        public static final String APP_START = "AppStart";
        public static final String IMPORTS = "Imports";
        public static final String LIFE_CYCLE = "LifeCycle";
        public static final String MEA_CONTEXT = "MeaContext";
        public static final String CONV_SYNC = "ConventionSync";
        public static final String SYNC = "Sync";
        public static final String NAVIGATION = "Navigation";
        public static final String APPLICATION = "Application";
        public static final String USER = "User";
        public static final String NETWORK = "Network";
    }

    /**
     * Appends a trailing newline, e.g. "Sync" becomes "Sync\n".
     */
    public static String prepareBreadCrumbMsg(String message) {
        return message + "\n";
    }

    /**
     * Collects messages in insertion order; add and clear return the same builder so calls can be
     * chained.
     */
    public static class BreadCrumbBuilder implements BreadCrumbMsgBuilder {

        private List<String> breadCrumbMsgList = new ArrayList<>();

        /**
         * Joins the collected messages with newlines between them, e.g. "a" and "b" give "a\nb";
         * an empty builder yields an empty string.
         */
        @Override
        public String build() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < breadCrumbMsgList.size(); i++) {
                builder.append(breadCrumbMsgList.get(i));

                if (i < breadCrumbMsgList.size() - 1) {
                    builder.append("\n");
                }
            }
            return builder.toString();
        }

        @Override
        public BreadCrumbBuilder add(String message) {
            breadCrumbMsgList.add(message);
            return this;
        }

        @Override
        public BreadCrumbBuilder clear() {
            breadCrumbMsgList.clear();
            return this;
        }

    }

    /**
     * Same join as build but over an array: {"x","y","z"} gives "x\ny\nz", and an empty array
     * returns "".
     */
    public static String generateBreadCrumbContent(String[] rawMessages) {
        if (rawMessages.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < rawMessages.length; i++) {
            String message = rawMessages[i];
            builder.append(message);

            if (i < rawMessages.length - 1) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
