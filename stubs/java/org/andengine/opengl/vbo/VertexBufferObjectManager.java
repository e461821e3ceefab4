// Stand-in for the AndEngine VertexBufferObjectManager: there are no GPU buffers here, so it is only passed around.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
