package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmProduct;

import java.util.Map;

/**
 * An in-app product (store SKU) that unlocks a training.
 * <p>
 * Server map (in a training's "products"): "uid", "sku", "name", "description".
 */
public class Product extends AbstractEntity<RealmProduct> {
    public static final Class<RealmProduct> REALM_CLASS = RealmProduct.class;

    public Product(RealmProduct realmObject) {
        super(realmObject);
    }

    /**
     * Null when no product has the SKU.
     */
    public static Product forSKU(String sku) {
        RealmProduct product = defaultRealm().where(REALM_CLASS).equalTo("sku", sku).findFirst();
        return product == null ? null : new Product(product);
    }

    void configureWithMap(Map<String, Object> map) {
        realmObject.uid = string(map, "uid");
        realmObject.sku = string(map, "sku");
        realmObject.name = string(map, "name");
        realmObject.productDescription = string(map, "description");
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getSku() {
        return realmObject.sku;
    }

    public String getName() {
        return realmObject.name;
    }

    public String getProductDescription() {
        return realmObject.productDescription;
    }

    public Training getTraining() {
        return new Training(realmObject.training);
    }
}
