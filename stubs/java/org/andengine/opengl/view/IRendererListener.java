// Stand-in for the AndEngine IRendererListener: told once the render view has its first size (where the GL
// surface would be created).
package org.andengine.opengl.view;

public interface IRendererListener {
    void onSurfaceCreated();
}
