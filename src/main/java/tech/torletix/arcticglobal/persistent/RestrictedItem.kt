/*
 * Wraps one nullable object id, set at construction or later.
 */
package tech.torletix.arcticglobal.persistent

class RestrictedItem {
    var objectId: String? = null;

    constructor(objectId: String? = null) {
        this.objectId = objectId;
    }
}
