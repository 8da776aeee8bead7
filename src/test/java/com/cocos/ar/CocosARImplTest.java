/*
 * Drives CocosARImpl as the engine would, under Robolectric with a faked device brand and model.
 * Checks what reaches the script and what the backends report. init() runs the start-up sequence
 * all tests share. The arCore and arEngine tests first set the SDK classes' static inputs, then
 * read results back through CocosARImpl's getters.
 */
package com.cocos.ar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.cocos.lib.*;
import com.google.ar.core.*;
import com.huawei.hiar.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.List;

/** The engine's calls on CocosARImpl; arCore and arEngine print what it reads. */
@RunWith(RobolectricTestRunner.class)
public class CocosARImplTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final List<String> toScript = JsbBridgeWrapper.getInstance().sentToScript;

    void init(String brand, String model, int mask) {
        GlobalObject.setActivity(activity);
        // The recorded events come from a singleton shared by all tests, so each init starts from
        // empty.
        toScript.clear();
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel(model);
        CocosARImpl.init();
        JsbBridgeWrapper.getInstance().dispatchEventToNative("xr-permission", "");
        CocosARImpl.config(null, mask);
        CocosARImpl.start(null);
        CocosARImpl.update(null);
        System.out.println(model + ": support mask " + CocosARImpl.getSupportMask(null) + ", to script " + toScript);
    }

    static float[] print(String what, float[] values) {
        System.out.println(what + " " + Arrays.toString(values));
        return values;
    }

    @Test
    public void initPicksTheBackendAndTheCameraPermissionComesFirst() throws Exception {
        init("HONOR", "ANY-AN00", 0xf8);
        // 0xf8 asks for all five features; 0x90 = 16 | 128 is AR Engine's scene mesh and faces.
        assertEquals(0x90, CocosARImpl.getSupportMask(null));
        // -1 is PERMISSION_DENIED and 0 PERMISSION_GRANTED, so after init's ready come denied,
        // then ready; the null permissions array is never read.
        CocosXRPermissionHelper.onRequestPermissionsResult(1, null, new int[]{-1});
        CocosXRPermissionHelper.onRequestPermissionsResult(1, null, new int[]{0});
        assertEquals(List.of("xr-ar-ready:true", "xr-permission:denied", "xr-ar-ready:true"), toScript);
        // A listed model without ARCore: ready after the recheck.
        init("HUAWEI", "PAR-AL00", 0x128);
        assertEquals(List.of(), toScript);
        // The ready event comes only after a delay, so the list is empty at once and filled after
        // the wait.
        Thread.sleep(500);
        assertEquals(List.of("xr-ar-ready:true"), toScript);
        assertEquals(0, CocosARImpl.getSupportMask(null));
    }

    @Test
    public void arCore() throws Exception {
        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        // This package makes ArCoreApk report ARCore installed; the granted camera sends the
        // permission event straight to the ready check.
        shadowOf(activity.getPackageManager()).installPackage(arCore);
        shadowOf(activity).grantPermissions("android.permission.CAMERA");
        Plane floor = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING, new Pose(0, -1, -2, 0, 0, 0, 1), 4, 2);
        Session.seen.addAll(List.of(floor, new AugmentedImage(0, new Pose(0, 0, -3, 0, 0, 0, 1), 0.4f, 0.3f)));
        Session.hits.add(new HitResult(new Pose(0.5f, -1, -2, 0, 0, 0, 1), floor));
        Session.light = new LightEstimate(0.8f, new float[]{1, 0.9f, 0.8f, 1}, null, null, null);
        Session.cameraPose = new Pose(0, 1.5f, 0, 0, 0, 0, 1);
        init("Google", "Pixel 8", 0x28);
        CocosARImpl.setCameraClip(null, 0.1f, 10);
        // Id 0, type ordinal 0, position 0, -1, -2 with identity rotation, extents 4 and 2.
        assertArrayEquals(new float[]{0, 0, 0, -1, -2, 0, 0, 0, 1, 4, 2}, print("planes", CocosARImpl.getAddedPlanesInfo(null)), 0);
        assertArrayEquals(new float[]{2, 1, 2, -1, -2, -1, -2, 1}, CocosARImpl.getPlanePolygon(null, 0), 0);
        // Images keep their own id table, so the first image is id 0 too; the next 0 is its
        // database index.
        assertArrayEquals(new float[]{0, 0, 0, 0, -3, 0, 0, 0, 1, 0.4f, 0.3f}, print("images", CocosARImpl.getAddedImagesInfo(null)), 0);
        // The camera sits at y = 1.5 unrotated, so the view matrix holds -1.5 at index 13.
        assertEquals(-1.5f, CocosARImpl.getCameraViewMatrix(null)[13], 0);
        // perspectiveM puts -(far + near) / (far - near) at index 10: -(10 + 0.1) / (10 - 0.1)
        // here.
        assertEquals(-10.1f / 9.9f, CocosARImpl.getCameraProjectionMatrix(null)[10], 1e-6);
        assertTrue(CocosARImpl.raycast(null, 540, 1500, 8));
        assertArrayEquals(new float[]{0.5f, -1, -2, 0, 0, 0, 1}, CocosARImpl.getAnchorPose(null, CocosARImpl.tryHitAttachAnchor(null, 0)), 0);
        // Only planes are hit, so an image-only mask misses and clears the stored hit.
        assertFalse(CocosARImpl.raycast(null, 0, 0, 0x20));
        CocosARImpl.addImageToLib(null, "/no/such.png");
        CocosARImpl.enableLightEstimate(null, true);
        Session.seen.remove(floor);
        CocosARImpl.update(null);
        // The floor keeps id 0 in the update that reports it removed.
        assertEquals(0, CocosARImpl.getRemovedPlanesInfo(null)[0], 0);
        assertArrayEquals(new float[]{1, 0.9f, 0.8f, 1}, CocosARImpl.getAmbientColor(null), 0);
    }

    @Test
    public void arEngine() {
        ARSession.mesh = new ARSceneMesh(new float[]{0, -1, -2, 1, -1, -2, 0, -1, -3}, new int[]{0, 1, 2});
        init("HUAWEI", "NOH-AN00", 0x10);
        // Id 0, then 9 / 3 = 3 vertices and 3 indices.
        assertArrayEquals(new float[]{0, 3, 3}, print("meshes", CocosARImpl.getAddedSceneMesh(null)), 0);
        int mesh = CocosARImpl.requireSceneMesh(null)[0];
        assertArrayEquals(new int[]{0, 1, 2}, CocosARImpl.getSceneMeshTriangleIndices(null, mesh));
        CocosARImpl.endRequireSceneMesh(null);
        assertNull(CocosARImpl.getSceneMeshVertices(null, mesh));
        ARSession.seen.add(new ARFace(new ARPose(0, 0, -0.4f, 0, 1, 0, 0), 0.1f, 0.9f));
        CocosARImpl.config(null, 0x80);
        CocosARImpl.update(null);
        assertArrayEquals(new float[]{0, 0, 0, -0.4f, 0, 1, 0, 0}, print("faces", CocosARImpl.getAddedFacesInfo(null)), 0);
        assertArrayEquals(new float[]{0.1f, 0.9f}, print("blend shapes", CocosARImpl.getFaceBlendShapesOf(null, 0)), 0);
        // Only face 0 exists, so id 1 gives null.
        assertNull(CocosARImpl.getFaceBlendShapesOf(null, 1));
    }
}
