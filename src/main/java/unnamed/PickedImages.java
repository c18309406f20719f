package unnamed;

/** Several picked images at once; ImagePickerManager picks one at a time, so it reports none. */
public class PickedImages {
}
