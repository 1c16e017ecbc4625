/*
 * Holds one native engine instance and builds the paths of the engine data it loads: the
 * face_modify.dat path is kept as given, and the mesh, point and texture files are placed under
 * the master mesh folder. Nothing here checks that any of these files exist.
 */
package ly.appt.blazar;

import com.apptly.glJni.GL2JNILib;

/**
 * The native face engine of one model and the paths of the engine data it loads.
 */
public class Engine {
    /**
     * Created with the Engine, so each Engine owns a separate GL2JNILib object.
     */
    private final GL2JNILib gl2jniLib = new GL2JNILib();
    private final String faceModifyPath;
    private final String masterMeshPath;

    public Engine(String faceModifyPath, String masterMeshPath) {
        this.faceModifyPath = faceModifyPath;
        this.masterMeshPath = masterMeshPath;
    }

    public GL2JNILib getGl2jniLib() {
        return gl2jniLib;
    }

    public String getFaceModifyPath() {
        return faceModifyPath;
    }

    /**
     * For example, a masterMeshPath of .../engine/mesh gives .../engine/mesh/face.mesh.
     */
    public String getFace_meshpath() {
        return masterMeshPath + "/face.mesh";
    }

    public String getFatb_mesh_path() {
        return masterMeshPath + "/fatb.mesh";
    }

    public String getMrph_mesh_path() {
        return masterMeshPath + "/mrph.mesh";
    }

    public String getMrph_point_path() {
        return masterMeshPath + "/mrph.pts";
    }

    public String getTeeth_texture_path() {
        return masterMeshPath + "/teeth.tga";
    }

    public String getTeeth2_texture_path() {
        return masterMeshPath + "/teeth2.tga";
    }
}
