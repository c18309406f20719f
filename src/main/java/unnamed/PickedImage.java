/*
 * A path holder that only code in the unnamed package can create.
 */
package unnamed;

/** A picked image, copied into the picker's folder. */
public class PickedImage {
    private final String path;

    PickedImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
