package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * A numbered list of resources.
 */
public interface ResourceManager {

    int getCount();

    ResourceItem getRes(int index);
}
