// Stand-in for the billing helper's purchase record: the item bought and the payload it was bought with.
package jp.co.velsavex.Purchase;

public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;

    /**
     * Built from fields; the real record parses purchase JSON.
     */
    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + mSku + ", developerPayload=" + mDeveloperPayload + "}";
    }
}
