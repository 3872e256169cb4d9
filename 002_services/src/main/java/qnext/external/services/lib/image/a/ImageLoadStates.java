/*
 * Integer codes for an image's load state, from undefined through failed.
 */
package qnext.external.services.lib.image.a;

public interface ImageLoadStates {

    int UNDEFINED = 0x0;
    int NOT_LOADED = 0x1;
    int LOADING = 0x2;
    int LOADED = 0x3;
    int FAILED = 0x4;

}
