/*
 * Holds one photo entry's fields: a storage key, a type, an id, a label, a full URL, an optional
 * preview URL and an action listener.
 */
package unnamed;

public class PhotoItem {

    private OnItemActionListener listener;

    private String objectKey;  //存储键

    private int type;

    private long id;

    private String label;

    private String url;

    /**
     * PhotoPagerAdapter shows this URL instead of url when it is neither null nor empty.
     */
    private String previewUrl;

    public PhotoItem() {}

    /**
     * Sets only the URL. The other fields keep their defaults: 0 for type and id, and null
     * elsewhere.
     */
    public PhotoItem(String url){
        this.url = url;
    }

    public OnItemActionListener getListener() {
        return listener;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Callbacks for a no-argument action and for one that passes a URL string.
     */
    public interface OnItemActionListener {

        void onAction();

        void onInput(String url);

    }

}
