package com.cocos.ar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.cocos.lib.*;
import com.google.ar.core.*;
import com.huawei.hiar.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/** The engine's part: its calls on CocosARImpl. The example runs arCore and arEngine, and prints what it reads. */
@RunWith(RobolectricTestRunner.class)
public class CocosARImplTest {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final List<String> toScript = JsbBridgeWrapper.getInstance().sentToScript;
    final CocosARImpl impl = null;

    void init(String brand, String model) {
        GlobalObject.setActivity(activity);
        toScript.clear();
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel(model);
        CocosARImpl.init();
    }

    void start(String brand, String model, int mask) {
        init(brand, model);
        shadowOf(activity).grantPermissions("android.permission.CAMERA");
        JsbBridgeWrapper.getInstance().dispatchEventToNative("xr-permission", "");
        CocosARImpl.config(impl, mask);
        System.out.println(model + ": support mask " + CocosARImpl.getSupportMask(impl) + ", to script " + toScript);
        CocosARImpl.start(impl);
        CocosARImpl.setDisplayGeometry(impl, 1, 1080, 1920);
        CocosARImpl.setCameraTextureName(impl, 7);
        CocosARImpl.onBeforeRenderARBackground(impl);
        CocosARImpl.update(impl);
    }

    static float[] print(String what, float[] values) {
        System.out.println(what + " " + Arrays.toString(values));
        return values;
    }

    @Test
    public void initPicksTheBackendByDevice() throws Exception {
        init("HONOR", "ANY-AN00");
        assertEquals(List.of("xr-ar-ready:true"), toScript);
        CocosARImpl.config(impl, 0xf8);
        assertEquals(0x90, CocosARImpl.getSupportMask(impl));
        // A listed model without ARCore: ready only after the recheck, and no session offers nothing.
        init("HUAWEI", "PAR-AL00");
        assertEquals(List.of(), toScript);
        Thread.sleep(500);
        assertEquals(List.of("xr-ar-ready:true"), toScript);
        CocosARImpl.config(impl, 0x128);
        assertEquals(0, CocosARImpl.getSupportMask(impl));
    }

    @Test
    public void xrPermissionAsksForTheCameraFirst() throws Exception {
        init("HUAWEI", "ANY-AN00");
        toScript.clear();
        JsbBridgeWrapper.getInstance().dispatchEventToNative("xr-permission", "");
        assertEquals(List.of(), toScript);
        CocosXRPermissionHelper.onRequestPermissionsResult(1, null, new int[]{-1});
        CocosXRPermissionHelper.onRequestPermissionsResult(1, null, new int[]{0});
        assertEquals(List.of("xr-permission:denied", "xr-ar-ready:true"), toScript);
    }

    @Test
    public void arCore() throws Exception {
        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        shadowOf(activity.getPackageManager()).installPackage(arCore);
        Plane floor = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING, new Pose(0, -1, -2, 0, 0, 0, 1), 4, 2);
        Session.seen.addAll(List.of(floor, new AugmentedImage("poster.png", 0, new Pose(0, 0, -3, 0, 0, 0, 1), 0.4f, 0.3f)));
        Session.hits.add(new HitResult(new Pose(0.5f, -1, -2, 0, 0, 0, 1), floor));
        Session.light = new LightEstimate(0.8f, new float[]{1, 0.9f, 0.8f, 1}, new float[27], new float[3], new float[3]);
        Session.depth = ByteBuffer.wrap(new byte[]{16, 0, 32, 0});
        Session.cameraPose = new Pose(0, 1.5f, 0, 0, 0, 0, 1);
        start("Google", "Pixel 8", 0x28);
        assertArrayEquals(new float[]{0, 0, 0, -1, -2, 0, 0, 0, 1, 4, 2}, print("planes", CocosARImpl.getAddedPlanesInfo(impl)), 0);
        assertArrayEquals(new float[]{2, 1, 2, -1, -2, -1, -2, 1}, print("polygon", CocosARImpl.getPlanePolygon(impl, 0)), 0);
        String image = activity.getCacheDir() + "/poster.png";
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        CocosARImpl.addImageToLibWithSize(impl, image, 0.4f);
        CocosARImpl.enableLightEstimate(impl, true);
        CocosARImpl.enableCameraDepth(impl, true);
        CocosARImpl.setCameraClip(impl, 0.1f, 10);
        CocosARImpl.update(impl);
        assertArrayEquals(new float[]{0, 0, 0, 0, -3, 0, 0, 0, 1, 0.4f, 0.3f}, print("images", CocosARImpl.getAddedImagesInfo(impl)), 0);
        assertEquals(-1.5f, print("view", CocosARImpl.getCameraViewMatrix(impl))[13], 0);
        assertEquals(-10.1f / 9.9f, print("projection", CocosARImpl.getCameraProjectionMatrix(impl))[10], 1e-6);
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0}, print("tex coords", CocosARImpl.getCameraTexCoords(impl)), 0);
        assertArrayEquals(new float[]{1, 0.9f, 0.8f, 1}, print("ambient color", CocosARImpl.getAmbientColor(impl)), 0);
        assertArrayEquals(new byte[]{16, 0, 32, 0}, CocosARImpl.getDepthTextureBuffer(impl));
        assertTrue(CocosARImpl.raycast(impl, 540, 1500, 8));
        assertArrayEquals(new float[]{0.5f, -1, -2, 0, 0, 0, 1}, print("anchor", CocosARImpl.getAnchorPose(impl, CocosARImpl.tryHitAttachAnchor(impl, 0))), 0);
        assertFalse(CocosARImpl.raycast(impl, 540, 1500, 0x20));
        Session.seen.remove(floor);
        CocosARImpl.update(impl);
        assertEquals(0, print("removed planes", CocosARImpl.getRemovedPlanesInfo(impl))[0], 0);
    }

    @Test
    public void arEngine() {
        ARSession.seen.add(new ARFace(new ARPose(0, 0, -0.4f, 0, 1, 0, 0), 0.1f, 0.9f));
        ARSession.mesh = new ARSceneMesh(new float[]{0, -1, -2, 1, -1, -2, 0, -1, -3}, new int[]{0, 1, 2});
        start("HUAWEI", "NOH-AN00", 0x10);
        assertArrayEquals(new float[]{0, 3, 3}, print("meshes", CocosARImpl.getAddedSceneMesh(impl)), 0);
        int mesh = CocosARImpl.requireSceneMesh(impl)[0];
        assertArrayEquals(new int[]{0, 1, 2}, CocosARImpl.getSceneMeshTriangleIndices(impl, mesh));
        CocosARImpl.endRequireSceneMesh(impl);
        assertNull(CocosARImpl.getSceneMeshVertices(impl, mesh));
        CocosARImpl.config(impl, 0x80);
        CocosARImpl.update(impl);
        assertArrayEquals(new float[]{0, 0, 0, -0.4f, 0, 1, 0, 0}, print("faces", CocosARImpl.getAddedFacesInfo(impl)), 0);
        assertArrayEquals(new float[]{0.1f, 0.9f}, print("blend shapes", CocosARImpl.getFaceBlendShapesOf(impl, 0)), 0);
        assertNull(CocosARImpl.getFaceBlendShapesOf(impl, 1));
    }
}
