/*
 * Fluent interface: add and clear return the builder, so calls can be chained before build().
 */
package net.caldetra.mea.util;

/**
 * Collects breadcrumb messages and joins them into one text.
 */
public interface BreadCrumbMsgBuilder {
    String build();

    BreadCrumbMsgBuilder add(String message);

    BreadCrumbMsgBuilder clear();
}
