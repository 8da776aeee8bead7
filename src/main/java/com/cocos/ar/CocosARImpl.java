/*
 * Selects an AR backend for the engine's scripts and forwards their calls to it. On init it picks
 * an AREngine library on qualifying HONOR or HUAWEI devices and an ARCore library elsewhere, and
 * later it may swap in a CV library loaded by reflection. All state is static: the chosen backend
 * in api, the feature objects, the availability result and a retry timer, so the CocosARImpl
 * instance passed to each method carries nothing. init must run first because it sets api; config
 * then configures the session and fetches feature objects for the bits set in its mask, and
 * getSupportMask clears the ones the backend cannot provide. The remaining methods forward to api
 * or to a feature object, and return null or do nothing when that feature is absent.
 */
package com.cocos.ar;

import android.os.Build;
import android.util.Log;

import com.cocos.arbase.ARFeatureFaceTracking;
import com.cocos.arbase.ARFeatureImageTracking;
import com.cocos.arbase.ARFeatureObjectTracking;
import com.cocos.arbase.ARFeaturePlaneDetection;
import com.cocos.arbase.ARFeatureSceneMesh;
import com.cocos.arbase.CocosARLibBase;
import com.cocos.arcorelib.CocosARCoreLib;
import com.cocos.arenginelib.CocosAREngineLib;
import com.cocos.lib.GlobalObject;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class CocosARImpl {
    /**
     * Backend that every forwarding method calls; it is null until init and may be replaced in
     * autoChooseARCVLib.
     */
    private static CocosARLibBase api = null;
    /**
     * Feature objects stay null until config requests their bit, and getSupportMask resets them to
     * null when the backend lacks that bit; each feature method checks its field first.
     */
    private static ARFeaturePlaneDetection planeDetection = null;
    private static ARFeatureSceneMesh sceneMesh = null;
    private static ARFeatureImageTracking imageTracking = null;
    private static ARFeatureObjectTracking objectTracking = null;
    private static ARFeatureFaceTracking faceTracking = null;
    /**
     * Exact, case-sensitive model names that stay on the ARCore path even under the HONOR or
     * HUAWEI brand; see isAREngineDevice.
     */
    private static final String[] SpecialDeviceModels = new String[]{
        "PAR-AL00",
        "INE-TL00",
        "LYA-ALOO",
        "LYA-ALOOP",
        "LYA-TL00",
        "SNE-AL00",
        "TNY-AL00",
        "COL-AL10",
    };
    /**
     * Non-null only while a one-shot availability recheck is pending; onRequestCheckARReady uses
     * this to decide whether to report ready at once.
     */
    private static Timer arCheckTimer = null;
    /**
     * Last ARCore availability result; null means the AREngine path was taken, which config logs
     * as "AREngine" and which stops autoChooseARCVLib from switching backends.
     */
    static ArCoreApk.Availability arCoreAvailability = null;

    public static CocosARImpl init() {
        Log.d(CocosARImpl.class.getSimpleName(), "init()");
        // handle XR permission events.
        JsbBridgeWrapper.getInstance().addScriptEventListener("xr-permission", CocosXRPermissionHelper::onScriptEvent);
        // The callback reports ready immediately only when no recheck is pending; otherwise the
        // pending timer task reports once its recheck is done.
        CocosXRPermissionHelper.setARReadyRequestCallback(new CocosXRPermissionHelper.ARReadyRequestCallback() {
            public void onRequestCheckARReady() {
                Log.d(CocosARImpl.class.getSimpleName(), "onRequestCheckARReady:" + (arCheckTimer == null));
                if (arCheckTimer == null) {
                    CocosXRPermissionHelper.notifyARReady();
                }
            }
        });

        CocosARImpl impl = new CocosARImpl();
        if (impl.isAREngineDevice()) {
            api = new CocosAREngineLib();

            // AREngine is ready right away.
            CocosXRPermissionHelper.notifyARReady();
            arCoreAvailability = null;
            Log.d(CocosARImpl.class.getSimpleName(), "init:AREngineLib");
        } else {
            // Any result other than SUPPORTED_INSTALLED schedules a single recheck 100 ms later
            // instead of reporting ready now.
            arCoreAvailability = ArCoreApk.getInstance().checkAvailability(GlobalObject.getActivity());
            if (arCoreAvailability != ArCoreApk.Availability.SUPPORTED_INSTALLED) {
                Log.d(CocosARImpl.class.getSimpleName(), "init schedule checkAvailability");
                // Cancels a timer left from an earlier init so that only one recheck is pending at
                // a time.
                if (arCheckTimer != null) {
                    arCheckTimer.cancel();
                }
                arCheckTimer = new Timer();
                // The task runs once on the timer's own thread; it stores the fresh result and
                // reports ready, then cancels and clears the timer so a later ready request is
                // answered at once.
                arCheckTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        arCoreAvailability = ArCoreApk.getInstance().checkAvailability(GlobalObject.getActivity());

                        // Notify ready once availability has been rechecked.
                        CocosXRPermissionHelper.notifyARReady();
                        Log.d(CocosARImpl.class.getSimpleName(), "schedule task ArCoreApk.checkAvailability:" + arCoreAvailability.name());
                        arCheckTimer.cancel();
                        arCheckTimer = null;
                    }
                }, 100);
            } else {
                // ARCore is already installed, so any pending recheck is dropped and ready is
                // reported immediately.
                if (arCheckTimer != null) {
                    arCheckTimer.cancel();
                    arCheckTimer = null;
                }
                CocosXRPermissionHelper.notifyARReady();
            }
            // Logs the first result, not the rechecked one, which arrives later. The ARCore
            // library is created whatever availability was found; config may replace it.
            Log.d(CocosARImpl.class.getSimpleName(), "init:" + arCoreAvailability.name());
            api = new CocosARCoreLib();
        }

        return impl;
    }

    /**
     * Probes ARCore by creating a Session on the current activity and closing it straight away;
     * any exception during creation yields false, and the finally block closes a session that was
     * created.
     */
    public static boolean isARCoreSessionStartSuccess() {
        boolean isARCoreSupported = true;
        Session session = null;
        try {
            session = new Session(GlobalObject.getActivity());
        } catch (Exception e) {
            Log.d(CocosARImpl.class.getSimpleName(), "ARCore Session create failed !!!");
            isARCoreSupported = false;
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return isARCoreSupported;
    }

    /**
     * Example: brand "HUAWEI" with model "PAR-AL00" returns false because the model is listed,
     * while brand "HONOR" with an unlisted model returns true; every other brand returns false.
     */
    public boolean isAREngineDevice() {
        final String brand = Build.BRAND;
        final String model = Build.MODEL;
        if (brand.equals("HONOR") || brand.equals("HUAWEI")) {
            return Arrays.stream(SpecialDeviceModels).noneMatch(x -> x.equals(model));
        }

        return false;
    }

    /**
     * Acts only on the ARCore path. It switches to the CV library when the last availability was
     * not SUPPORTED_INSTALLED, or when it was but a probe session could not start.
     */
    public static void autoChooseARCVLib() {
        if (arCoreAvailability != null) {
            if (arCoreAvailability != ArCoreApk.Availability.SUPPORTED_INSTALLED ||
                    (arCoreAvailability == ArCoreApk.Availability.SUPPORTED_INSTALLED && !CocosARImpl.isARCoreSessionStartSuccess())) {
                Log.d(CocosARImpl.class.getSimpleName(), "Ready use CocosARCVLib.......");
                CocosARLibBase arcvLibNew = null;
                // The class is looked up by name, and its first declared constructor is invoked
                // with no arguments.
                try {
                    Class clazz = Class.forName("com.cocos.arcv.CocosARCVLib");
                    Constructor[] cs = clazz.getDeclaredConstructors();
                    arcvLibNew = (CocosARLibBase) cs[0].newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d(CocosARImpl.class.getSimpleName(), e.getLocalizedMessage());
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    Log.d(CocosARImpl.class.getSimpleName(), String.valueOf(e.getLocalizedMessage()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Log.d(CocosARImpl.class.getSimpleName(), e.getLocalizedMessage());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    Log.d(CocosARImpl.class.getSimpleName(), e.getLocalizedMessage());
                } finally {
                    // The old backend's session is closed before api is replaced, and only when a
                    // new library was actually built.
                    if (arcvLibNew != null) {
                        if (api != null) {
                            api.closeSession();
                        }
                        api = arcvLibNew;
                    }
                }
            }
        }
    }

    public static void onBeforeRenderARBackground(CocosARImpl impl) {
        api.onBeforeRenderARBackground();
    }

    /**
     * Example: mask 296 (0x128) sets bits 256, 32 and 8, so config first considers switching to
     * the CV library, then configures the session and fetches the image tracking and plane
     * detection features.
     */
    public static void config(CocosARImpl impl, int mask) {
        Log.d(CocosARImpl.class.getSimpleName(), "config:" + (arCoreAvailability != null ? arCoreAvailability.name() : "AREngine") + "," + mask);
        // The backend choice must come before configSession and getFeature so that the features
        // come from the backend actually in use.
        if ((mask & 0x100) == 256) {
            CocosARImpl.autoChooseARCVLib();
        }

        // Feature fields whose bits are not set keep their old values, so a later config with
        // fewer bits does not clear features fetched earlier.
        api.configSession(mask);

        if ((mask & 8) == 8) {
            planeDetection = (ARFeaturePlaneDetection) api.getFeature(CocosARLibBase.FeatureType.PlaneDetection);
        }
        if ((mask & 0x10) == 16) {
            sceneMesh = (ARFeatureSceneMesh) api.getFeature(CocosARLibBase.FeatureType.SceneMesh);
        }
        if ((mask & 0x20) == 32) {
            imageTracking = (ARFeatureImageTracking) api.getFeature(CocosARLibBase.FeatureType.ImageTracking);
        }
        if ((mask & 0x40) == 64) {
            objectTracking = (ARFeatureObjectTracking) api.getFeature(CocosARLibBase.FeatureType.ObjectTracking);
        }
        if ((mask & 0x80) == 128) {
            faceTracking = (ARFeatureFaceTracking) api.getFeature(CocosARLibBase.FeatureType.FaceTracking);
        }
    }

    /**
     * Returns the backend's bits and nulls the feature field for each bit it lacks, so later calls
     * for that feature become no-ops. Example: a support mask of 24 (0x18) keeps plane detection
     * and scene mesh and clears image, object and face tracking.
     */
    public static int getSupportMask(CocosARImpl impl) {
        int supportMask = api.getSupportMask();
        if ((supportMask & 8) == 0)
            planeDetection = null;
        if ((supportMask & 0x10) == 0)
            sceneMesh = null;
        if ((supportMask & 0x20) == 0)
            imageTracking = null;
        if ((supportMask & 0x40) == 0)
            objectTracking = null;
        if ((supportMask & 0x80) == 0)
            faceTracking = null;
        return supportMask;
    }

    /**
     * Does nothing; closing the session is done by stop.
     */
    public static void onDestroy(CocosARImpl impl) {
    }

    /**
     * This and the following session and camera methods forward directly to api and ignore impl;
     * they need init to have run, since api is null before then.
     */
    public static void start(CocosARImpl impl) {
        api.startSession();
    }

    public static void stop(CocosARImpl impl) {
        api.closeSession();
    }

    public static void resume(CocosARImpl impl) {
        api.resumeSession();
    }

    public static void pause(CocosARImpl impl) {
        api.pauseSession();
    }

    public static void update(CocosARImpl impl) {
        api.updateSession();
    }

    public static int getAPIState(CocosARImpl impl) {
        return api.getAPIState();
    }

    public static float[] getCameraPose(CocosARImpl impl) {
        return api.getCameraPose();
    }

    public static float[] getCameraViewMatrix(CocosARImpl impl) {
        return api.getCameraViewMatrix();
    }

    public static float[] getCameraProjectionMatrix(CocosARImpl impl) {
        return api.getCameraProjectionMatrix();
    }

    public static float[] getCameraTexCoords(CocosARImpl impl) {
        return api.getCameraTexCoords();
    }

    public static void enableCameraAutoFocus(CocosARImpl impl, boolean enable) {
        api.enableCameraAutoFocus(enable);
    }

    public static void enableCameraDepth(CocosARImpl impl, boolean enable) {
        api.enableCameraDepth(enable);
    }

    public static void setDisplayGeometry(CocosARImpl impl, int displayRotation, int width, int height) {
        api.setDisplayGeometry(displayRotation, width, height);
    }

    public static void setCameraClip(CocosARImpl impl, float near, float far) {
        api.setCameraClip(near, far);
    }

    public static void setCameraTextureName(CocosARImpl impl, int id) {
        api.setCameraTextureName(id);
    }

    public static byte[] getDepthTextureBuffer(CocosARImpl impl) {
        return api.getDepthTextureBuffer();
    }

    /**
     * Light estimation uses tracking flag 2, while the plane, scene mesh and image toggles below
     * use 8, 16 and 32. The backend setting is changed first, then tracking for that flag is
     * resumed or stopped.
     */
    public static void enableLightEstimate(CocosARImpl impl, boolean enable) {
        api.enableLightEstimate(enable);
        if (enable) {
            api.resumeTracking(2);
        } else {
            api.stopTracking(2);
        }
    }

    public static void setLightingMode(CocosARImpl impl, int mode) {
        api.setLightingMode(mode);
    }

    public static float getAmbientIntensity(CocosARImpl impl) {
        return api.getAmbientIntensity();
    }

    public static float[] getAmbientColor(CocosARImpl impl) {
        return api.getAmbientColor();
    }

    public static float[] getSphericalHarmonics(CocosARImpl impl) {
        return api.getSphericalHarmonics();
    }

    public static float[] getMainLightDirection(CocosARImpl impl) {
        return api.getMainLightDirection();
    }

    public static float[] getMainLightIntensity(CocosARImpl impl) {
        return api.getMainLightIntensity();
    }

    /**
     * Returns the id the backend gives for an anchor on the given plane; getAnchorPose takes such
     * an id.
     */
    public static int tryHitAttachAnchor(CocosARImpl impl, int planeId) {
        return api.hitAttachAnchor(planeId);
    }

    public static float[] getAnchorPose(CocosARImpl impl, int anchorId) {
        return api.getAnchorPose(anchorId);
    }

    /**
     * The three getters below take no ray, so they read from the backend whatever the last raycast
     * left.
     */
    public static boolean raycast(CocosARImpl impl, float x, float y, int trackableMask) {
        return api.raycast(x, y, trackableMask);
    }

    public static float[] getRaycastPose(CocosARImpl impl) {
        return api.getRaycastPose();
    }

    public static int getRaycastTrackableId(CocosARImpl impl) {
        return api.getRaycastTrackableId();
    }

    public static int getRaycastTrackableType(CocosARImpl impl) {
        return api.getRaycastTrackableType();
    }

    /**
     * Without a plane detection feature the call is ignored entirely, including the tracking flag;
     * otherwise tracking flag 8 is toggled before the feature itself.
     */
    public static void enablePlaneDetection(CocosARImpl impl, boolean enable) {
        if (planeDetection != null) {
            if (enable) {
                api.resumeTracking(8);
            } else {
                api.stopTracking(8);
            }
            planeDetection.setEnable(enable);
        }
    }

    public static void setPlaneDetectionMode(CocosARImpl impl, int mode) {
        if (planeDetection != null) {
            planeDetection.setPlaneDetectionMode(mode);
        }
    }

    /**
     * These getters return null, not an empty array, when plane detection was never configured or
     * is unsupported.
     */
    public static float[] getAddedPlanesInfo(CocosARImpl impl) {
        if (planeDetection == null) return null;
        return planeDetection.getAddedPlanesInfo();
    }

    public static float[] getUpdatedPlanesInfo(CocosARImpl impl) {
        if (planeDetection == null) return null;
        return planeDetection.getUpdatedPlanesInfo();
    }

    public static float[] getRemovedPlanesInfo(CocosARImpl impl) {
        if (planeDetection == null) return null;
        return planeDetection.getRemovedPlanesInfo();
    }

    public static float[] getPlanePolygon(CocosARImpl impl, int planeId) {
        if (planeDetection == null) return null;
        return planeDetection.getPolygonOf(planeId);
    }

    // SceneMesh
    public static void enableSceneMesh(CocosARImpl impl, boolean enable) {
        // Same pattern as plane detection, using tracking flag 16.
        if (sceneMesh != null) {
            if (enable) {
                api.resumeTracking(16);
            } else {
                api.stopTracking(16);
            }
            sceneMesh.setEnable(enable);
        }
    }

    public static float[] getAddedSceneMesh(CocosARImpl impl) {
        if (sceneMesh == null) return null;
        return sceneMesh.getAddedSceneMesh();
    }

    public static float[] getUpdatedSceneMesh(CocosARImpl impl) {
        if (sceneMesh == null) return null;
        return sceneMesh.getUpdatedSceneMesh();
    }

    public static float[] getRemovedSceneMesh(CocosARImpl impl) {
        if (sceneMesh == null) return null;
        return sceneMesh.getRemovedSceneMesh();
    }

    /**
     * Returns null without the feature; endRequireSceneMesh below is the matching call on the same
     * feature object.
     */
    public static int[] requireSceneMesh(CocosARImpl impl) {
        if (sceneMesh == null) return null;
        return sceneMesh.requireSceneMesh();
    }

    public static float[] getSceneMeshVertices(CocosARImpl impl, int meshId) {
        if (sceneMesh == null) return null;
        return sceneMesh.getSceneMeshVertices(meshId);
    }

    public static int[] getSceneMeshTriangleIndices(CocosARImpl impl, int meshId) {
        if (sceneMesh == null) return null;
        return sceneMesh.getSceneMeshTriangleIndices(meshId);
    }

    public static void endRequireSceneMesh(CocosARImpl impl) {
        if (sceneMesh != null) {
            sceneMesh.endRequireSceneMesh();
        }
    }

    // ImageTracking
    public static void enableImageTracking(CocosARImpl impl, boolean enable) {
        // Same pattern as plane detection, using tracking flag 32.
        if (imageTracking != null) {
            if (enable) {
                api.resumeTracking(32);
            } else {
                api.stopTracking(32);
            }
            imageTracking.setEnable(enable);
        }
    }

    public static void addImageToLib(CocosARImpl impl, String imagePath) {
        if (imageTracking != null) {
            // A size of 0 is passed because the caller gives none; addImageToLibWithSize passes
            // the caller's physical size instead.
            imageTracking.addImageToLib(imagePath, 0);
        }
    }

    public static void addImageToLibWithSize(CocosARImpl impl, String imagePath, float physicalSize) {
        if (imageTracking != null) {
            imageTracking.addImageToLib(imagePath, physicalSize);
        }
    }

    public static void setMaxTrackingNumber(CocosARImpl impl, int maxNumber) {
        if (imageTracking != null) {
            imageTracking.setMaxTrackingNumber(maxNumber);
        }
    }

    public static float[] getAddedImagesInfo(CocosARImpl impl) {
        if (imageTracking == null) return null;
        return imageTracking.getAddedImagesInfo();
    }

    public static float[] getUpdatedImagesInfo(CocosARImpl impl) {
        if (imageTracking == null) return null;
        return imageTracking.getUpdatedImagesInfo();
    }

    public static float[] getRemovedImagesInfo(CocosARImpl impl) {
        if (imageTracking == null) return null;
        return imageTracking.getRemovedImagesInfo();
    }

    // ObjectTracking
    public static void enableObjectTracking(CocosARImpl impl, boolean enable) {
        // Unlike the toggles above, object tracking only switches the feature object; no tracking
        // flag is resumed or stopped.
        if (objectTracking != null) {
            objectTracking.setEnable(enable);
        }
    }

    public static void addObjectToLib(CocosARImpl impl, String imagePath) {
        if (objectTracking != null) {
            objectTracking.addObjectToLib(imagePath);
        }
    }

    public static float[] getAddedObjectsInfo(CocosARImpl impl) {
        if (objectTracking == null) return null;
        return objectTracking.getAddedObjectsInfo();
    }

    public static float[] getUpdatedObjectsInfo(CocosARImpl impl) {
        if (objectTracking == null) return null;
        return objectTracking.getUpdatedObjectsInfo();
    }

    public static float[] getRemovedObjectsInfo(CocosARImpl impl) {
        if (objectTracking == null) return null;
        return objectTracking.getRemovedObjectsInfo();
    }

    // FaceTracking
    public static void enableFaceTracking(CocosARImpl impl, boolean enable) {
        // Face tracking likewise switches only the feature object, with no tracking flag.
        if (faceTracking != null) {
            faceTracking.setEnable(enable);
        }
    }

    public static float[] getAddedFacesInfo(CocosARImpl impl) {
        if (faceTracking == null) return null;
        return faceTracking.getAddedFacesInfo();
    }

    public static float[] getUpdatedFacesInfo(CocosARImpl impl) {
        if (faceTracking == null) return null;
        return faceTracking.getUpdatedFacesInfo();
    }

    public static float[] getRemovedFacesInfo(CocosARImpl impl) {
        if (faceTracking == null) return null;
        return faceTracking.getRemovedFacesInfo();
    }

    /**
     * Returns null when face tracking is absent; otherwise it returns the blend shape values the
     * feature gives for faceId.
     */
    public static float[] getFaceBlendShapesOf(CocosARImpl impl, int faceId) {
        if (faceTracking == null) return null;
        return faceTracking.getBlendShapesOf(faceId);
    }
}
