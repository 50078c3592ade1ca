package render;

/**
 * Told when the reader is ready to render, once nothing is loading.
 */
public interface RenderCallback {

    void onReady();
}
