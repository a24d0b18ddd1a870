/*
 * Exposes an implementer's has-tags and search-tags, each as a string.
 */
package net.caldetra.mea.interfaces;

public interface IPersonTags {
    String getHasTagsAsString();
    String getSearchTagsAsString();
}
