/*
 * Named holder of a typed feature value: subclasses decide in setFeature whether to accept a value
 * into feat, which getFeature returns and which is null until set.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.feature;

public abstract class UdmFeatureBase<T> {
    protected T feat;
    private final String featureName;

    public UdmFeatureBase (String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureName() {
        return featureName;
    }

    public abstract boolean setFeature (T feature);

    public T getFeature () {
        return this.feat;
    }
}
