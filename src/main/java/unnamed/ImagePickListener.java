/*
 * Callbacks by which ImagePickerManager reports one copied image, several images, or a failure.
 */
package unnamed;

/** What ImagePickerManager reports of a pick. */
public interface ImagePickListener {
    void onImagePicked(PickedImage image);

    /** The message holds the reason in parentheses. */
    void onPickError(String message);

    void onImagesPicked(PickedImages images);
}
