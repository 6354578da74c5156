/*
 * Combines two decoded video streams into one picture on a dedicated GL thread and renders the
 * result to an output Surface. Callers queue work through postTask into taskQueue. The
 * RenderThread loop sets up EGL, initialises the two frame processors and starts the combiner,
 * then each pass runs one queued task, swaps buffers when that task drew a frame, and hands the
 * later-finished frame of the pair to the callback. feedFrames blocks its caller on lock until
 * onDrawFrame signals, so a single feeding thread has at most one pair queued. start must come
 * before feeding or setting a surface, because postTask drops tasks when no live thread exists.
 */
package com.tencent.liteav.combine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLUtils;
import android.view.Surface;

import com.tencent.liteav.basic.geometry.IntRect;
import com.tencent.liteav.basic.texture.CombineParam;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.media.MediaFrame;
import com.tencent.liteav.reader.ReaderCallbacks;
import com.tencent.liteav.texture.TextureCombiner;
import com.tencent.liteav.trace.FrameTrace;
import com.tencent.ugc.TXVideoEditConstants;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 视频画面合成处理线程
 */
@TargetApi(17)
public class CombineProcess {
    /**
     * Placement rects in output pixels: index 0 places the left stream and index 1 the right one,
     * so combineFrames needs at least two entries.
     */
    private List<TXVideoEditConstants.TXAbsoluteRect> combineRects;
    private int outWidth;
    private int outHeight;

    /**
     * Last seen sizes and rotations of each side, with width and height swapped for 90 and 270;
     * onDrawFrame compares each incoming pair against these to decide when to resize the combiner.
     */
    private int leftWidth = 0;
    private int leftHeight = 0;
    private int leftRotation = 0;

    private int rightWidth;
    private int rightHeight;
    private int rightRotation;

    /**
     * Texture ids returned by the processors for the current pair; -1 means that side produced
     * nothing, and the pair is then not combined.
     */
    private int leftIndex = -1;
    private int rightIndex = -1;

    private RenderThread renderThread;

    /**
     * Pair stored by the feed task on the render thread and cleared by dispatchOutputFrame at the
     * end of every loop pass.
     */
    private MediaFrame inputFrame;
    private MediaFrame rightFrame;

    /**
     * Wall-clock milliseconds at which each side last produced a texture; only dispatchOutputFrame
     * reads them.
     */
    private long leftFrameTime; // 左边的时间戳
    private long rightFrameTime; // 右边的时间戳

    /**
     * Guarded by its own monitor: any thread adds through postTask, and the render thread removes
     * one task per loop pass.
     */
    private final Queue<RenderTask> taskQueue = new LinkedList<>();
    /**
     * Monitor for the feedFrames handshake: the feeding thread waits on it and the render thread
     * notifies after each draw attempt.
     */
    private Object lock = new Object();

    /**
     * Held weakly, so once the callback is collected, processed frames are simply not delivered.
     */
    private WeakReference<VideoSink.FrameCallback> listener; //frame回调

    private Surface surface;//输出的 Surface

    private LeftFrameProcessor leftProcessor;
    private RightFrameProcessor rightProcessor;

    private ReaderCallbacks.FrameSink frameSink;
    private Combiner combiner;

    private TextureCombiner textureCombiner;

    public CombineProcess(Context context) {
        leftProcessor = new LeftFrameProcessor(context);
        rightProcessor = new RightFrameProcessor(context);
        combiner = new Combiner(Boolean.FALSE);
        textureCombiner = new TextureCombiner(context);
    }

    //mark : 回调已处理的帧，取较晚完成的一路
    private void dispatchOutputFrame() {
        // Delivers only when both frames of the pair are set. The side whose texture came later
        // wins, and equal times pick the right frame; e.g. left at 1005 ms and right at 1003 ms
        // delivers the left frame.
        if (inputFrame != null && rightFrame != null) {
            if (listener != null && listener.get() != null) {
                if (leftFrameTime > rightFrameTime) {
                    listener.get().onFrameProcessed(inputFrame);
                } else {
                    listener.get().onFrameProcessed(rightFrame);
                }
            }
        }

        // Cleared on every pass, even when no task ran, so each pair is delivered at most once.
        inputFrame = null;
        rightFrame = null;
    }

    //mark : get output surface
    private Surface getOutputSurface() {
        return surface;
    }

    //mark :开始处理器
    private void startProcessors() {
        leftProcessor.init();
        rightProcessor.init();
    }

    //mark : 取包
    private boolean consumeTask() {
        RenderTask buffer;
        synchronized (taskQueue) {
            if (taskQueue.isEmpty()) {
                return false;
            }

            // A backlog above one is only logged; tasks still run strictly one per loop pass, in
            // insertion order.
            if (taskQueue.size() > 1) {
                TXCLog.w("TXCombineProcess", "input frame too fast! task size = " + taskQueue.size() + " > 1");
            }

            buffer = taskQueue.poll();
        }
        // The result tells run whether to swap buffers: it is true only when the task went through
        // onDrawFrame and reached the combine step.
        return buffer != null && buffer.execute();
    }

    private void flushFrameSink() {
        if (frameSink != null) {
            frameSink.flush();
        }
    }

    // 开启合成
    private void startCombiner() {
        combiner.start();
    }

    /**
     * Runs on the render thread after the loop ends, so the combiner is stopped before EGL is
     * released.
     */
    private void prepareCombiner() {
        if (combiner != null) {
            combiner.stop();
        }
    }

    private void notifyWaiter() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public SurfaceTexture getRightTexture() {

        return rightProcessor.getSurfaceTexture();
    }

    public void stop() {
        if (renderThread != null) {
            if (renderThread.isAlive()) {
                // Clearing running first lets the loop exit after its current pass. The no-op task
                // returns false, so it never triggers a swap, and it must be posted while
                // renderThread is still set because postTask rejects tasks without a live thread.
                renderThread.requestStop();
                postTask(new RenderTask() {
                    @Override
                    public boolean execute() {
                        return false;
                    }
                });
                try {
                    // Waits at most one second; the queue is then cleared regardless, discarding
                    // tasks that never ran.
                    renderThread.join(1000L);
                } catch (InterruptedException e) {
                    TXCLog.e("TXCombineProcess", "render thread join exception:" + e);
                    e.printStackTrace();
                }
            }
            synchronized (taskQueue) {
                taskQueue.clear();
            }
            renderThread = null;
        }
        // Processors and combiner are released even when no thread was ever started.
        leftProcessor.release();
        rightProcessor.release();
        combiner.stop();
    }

    public void setFrameCallback(VideoSink.FrameCallback callback) {
        listener = new WeakReference<>(callback);
    }

    public SurfaceTexture getLeftTexture() {
        return leftProcessor.getSurfaceTexture();
    }

    public void setFrameSink(ReaderCallbacks.FrameSink sink) {
        this.frameSink = sink;
    }

    //mark : 渲染左右两路帧并合成
    protected boolean onDrawFrame(MediaFrame left, MediaFrame right) {
        TXCLog.e("TXCombineProcess", "===onDrawFrame===");
        // Pairs with a missing or zero-sized left frame are reported as not drawn. right is read
        // without a null check; feedFrames only posts pairs where both frames are non-null.
        if (left != null && left.getWidth() > 0 && left.getHeight() > 0) {
            boolean sizeChanged = leftWidth != left.getWidth()
                    || leftHeight != left.getHeight()
                    || leftRotation != left.getRotation()
                    || rightWidth != right.getWidth()
                    || rightHeight != right.getHeight()
                    || rightRotation != right.getRotation();
            if (sizeChanged) {
                leftWidth = left.getWidth();
                leftHeight = left.getHeight();
                leftRotation = left.getRotation();
                rightWidth = right.getWidth();
                rightHeight = right.getHeight();
                rightRotation = right.getRotation();
                // Sizes are stored as displayed. For example, 1280x720 with rotation 90 is kept as
                // 720 wide and 1280 high.
                if (leftRotation == 90 || leftRotation == 270) {
                    leftWidth = left.getHeight();
                    leftHeight = left.getWidth();
                }
                if (rightRotation == 90 || rightRotation == 270) {
                    rightWidth = right.getHeight();
                    rightHeight = right.getWidth();
                }
                // The combiner frame lays the two sides out horizontally and takes its height from
                // the left side. For example, left 720x1280 at rotation 0 and right 1280x720 at
                // rotation 90 give 720+720 by 1280, that is 1440x1280.
                combiner.setFrameSize(leftWidth + rightWidth, leftHeight);
            }

            // Each processor draws its frame and returns a texture id or -1; a timestamp is
            // recorded only on success, for dispatchOutputFrame.
            leftIndex = leftProcessor.drawFrame(left);
            if (leftIndex != -1) {
                leftFrameTime = System.currentTimeMillis();
            }
            rightIndex = rightProcessor.drawFrame(right);
            if (rightIndex != -1) {
                rightFrameTime = System.currentTimeMillis();
            }
            flushFrameSink();

            if (leftIndex != -1 && rightIndex != -1) {
                TXCLog.e("TXCombineProcess", "===onCombineVideo===:" + left.getTimestamp());
                // combineFrames returns -1 with fewer than two rects; nothing is then drawn, yet
                // the method still returns true, so the loop swaps buffers.
                int outTexture = combineFrames(leftIndex, rightIndex, left, right);
                FrameTrace.onFrame(outTexture, outWidth, outHeight);
                if (outTexture != -1) {
                    combiner.drawTexture(outTexture);
                }
                // Wakes the feedFrames caller whether or not combining happened.
                notifyWaiter();
                return true;
            }
        }
        notifyWaiter();
        return false;
    }

    public void start() {
        // Refuses to start a second thread while one is alive. The processors' start runs here on
        // the caller's thread, while their init runs later on the render thread.
        if (renderThread != null && renderThread.isAlive()) {
            TXCLog.e("TXCombineProcess", "pre render thread must be stoped first before create another!");
            return;
        }
        renderThread = new RenderThread(this);
        renderThread.start();
        leftProcessor.start();
        rightProcessor.start();
    }

    //mark : 设置Combiner输出frame宽高
    public void setCombinerSize(int width, int height) {
        combiner.setOutputSize(width, height);
    }

    public void setOutputSurface(Surface surface) {
        TXCLog.w("TXCombineProcess", "setOutput: " + surface + ", isvalid = " + surface.isValid());

        // Compared by reference, so passing the same Surface instance again does nothing.
        if (this.surface == surface) {
            TXCLog.w("TXCombineProcess", "output SurfaceTexture is the same");
            return;
        }

        this.surface = surface;

        // The window surface is rebuilt inside a task so the EGL calls run on the render thread
        // that owns the context; returning false means no swap for this task.
        postTask(new RenderTask() {
            @Override
            public boolean execute() {
                if (renderThread != null) {
                    renderThread.initSurface(CombineProcess.this.surface);
                }
                return false;
            }
        });
    }

    /**
     * Returns false and drops the task when no live render thread exists, so calls before start or
     * after stop have no effect.
     */
    private boolean postTask(RenderTask task) {
        synchronized (taskQueue) {
            if (renderThread == null || !renderThread.isAlive()) {
                TXCLog.w("TXCombineProcess", "render thread is not alive");
                return false;
            }

            taskQueue.add(task);
            return true;
        }
    }

    //mark : 配置合成区域
    public void setCombineRects(List<TXVideoEditConstants.TXAbsoluteRect> rects, int outWidth, int outHeight) {
        // The list is kept as given and read again on every combine, so later changes to it take
        // effect on the next frame.
        this.combineRects = rects;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
    }

    //mark : 输入帧 入口
    public void feedFrames(final MediaFrame left, final MediaFrame right) {
        if (left == null || right == null) {
            return;
        }

        // The task is posted while lock is held, and wait releases lock. notifyWaiter needs the
        // same lock, so the render thread cannot notify before this caller is waiting.
        synchronized (lock) {
            boolean posted = postTask(new RenderTask() {
                @Override
                public boolean execute() {
                    // The pair is stored before the flag check, so even an end-of-stream pair
                    // reaches dispatchOutputFrame in the same loop pass.
                    inputFrame = left;
                    rightFrame = right;
                    // 4: end of stream flag
                    if ((left.getFlags() & 4) != 0) {
                        notifyWaiter();
                        return false;
                    }
                    return onDrawFrame(left, right);
                }
            });

            try {
                if (posted) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //mark : 按合成区域把左右两路纹理合成到输出纹理
    private int combineFrames(int leftTexture, int rightTexture, MediaFrame left, MediaFrame right) {
        // Only the first two rects are used, so fewer than two means nothing can be placed.
        if (combineRects == null || combineRects.size() < 2) {
            return -1;
        }
        CombineParam[] params = new CombineParam[2];

        TXVideoEditConstants.TXAbsoluteRect leftRect = combineRects.get(0);
        CombineParam leftParam = new CombineParam();
        leftParam.textureId = leftTexture;
        leftParam.textureType = 0;
        leftParam.width = leftRect.width;
        leftParam.height = leftRect.height;
        leftParam.rotation = 0;
        // Each texture is cropped over its whole rect from the origin and drawn unrotated at the
        // rect's position. For example, rects (0,0,360,640) and (360,0,360,640) on a 720x640
        // canvas place the two sides next to each other.
        leftParam.cropRect = new IntRect(0, 0, leftRect.width, leftRect.height);
        leftParam.drawRect = new IntRect(leftRect.x, leftRect.y, leftRect.width, leftRect.height);
        params[0] = leftParam;

        TXVideoEditConstants.TXAbsoluteRect rightRect = combineRects.get(1);
        CombineParam rightParam = new CombineParam();
        rightParam.textureId = rightTexture;
        rightParam.textureType = 0;
        rightParam.width = rightRect.width;
        rightParam.height = rightRect.height;
        rightParam.rotation = 0;
        rightParam.cropRect = new IntRect(0, 0, rightRect.width, rightRect.height);
        rightParam.drawRect = new IntRect(rightRect.x, rightRect.y, rightRect.width, rightRect.height);
        params[1] = rightParam;

        // Canvas and output size are set on every call from the values last passed to
        // setCombineRects.
        textureCombiner.setCanvasSize(outWidth, outHeight);
        textureCombiner.setOutputSize(outWidth, outHeight);
        return textureCombiner.combine(params, 0);
    }

    /**
     * Owns the EGL display, context and window surface, so all GL work for CombineProcess runs on
     * this thread. It reaches its owner only through a weak reference.
     */
    private static class RenderThread extends Thread {

        private EGL10 egl;
        private EGLDisplay eglDisplay;
        private EGLContext eglContext;
        private EGLSurface eglSurface;
        private EGLConfig eglConfig;

        private WeakReference<Surface> surfaceRef;

        private volatile boolean running = true;

        private WeakReference<CombineProcess> owner;

        RenderThread(CombineProcess process) {
            owner = new WeakReference<>(process);
        }

        /**
         * Client version 2 matches the ES2 renderable bit requested in getEglAttribs; passing
         * EGL_NO_CONTEXT creates an unshared context.
         */
        private EGLContext createEglContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig,
                                            EGLContext sharedEglContext) {
            // create egl context
            int[] contextSpec = new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            };
            return egl.eglCreateContext(eglDisplay, eglConfig, sharedEglContext, contextSpec);
        }

        //mark : 停止
        private void requestStop() {
            running = false;
        }

        //mark : 初始化 surface
        private void initSurface(Surface surface) {
            try {
                // Ignores the Surface that is already bound, compared by reference.
                if (surfaceRef != null && surfaceRef.get() == surface) {
                    TXCLog.w("TXVideoRenderThread", "vrender: ignore initSurface @" + surface);
                    return;
                }

                // Unbinds the context and destroys the old window surface before creating the new
                // one.
                destroySurface();

                surfaceRef = new WeakReference<>(surface);

                eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, null);
                if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                    throw new RuntimeException("GL error:" + GLUtils.getEGLErrorString(egl.eglGetError()));
                }

                if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    throw new RuntimeException("GL Make current Error" + GLUtils.getEGLErrorString(egl.eglGetError()));
                }

                TXCLog.w("TXVideoRenderThread", "vrender: init surface sucess @context=" + eglContext + ",surface=" + eglSurface);
            } catch (Exception e) {
                TXCLog.w("TXVideoRenderThread", "vrender: init surface fail @context=" + eglContext + ",surface=" + eglSurface);
                e.printStackTrace();
            }
        }

        //mark : 开启
        private void initProcessors() {
            try {
                CombineProcess process = owner.get();
                if (process != null) {
                    process.startProcessors();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void startCombinerTask() {
            try {
                CombineProcess process = owner.get();
                if (process != null) {
                    process.startCombiner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void prepareCombinerTask() {
            try {
                CombineProcess process = owner.get();
                if (process != null) {
                    process.prepareCombiner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //mark : 回调已处理的帧
        private void dispatchFrame() {
            CombineProcess process = owner.get();
            if (process != null) {
                process.dispatchOutputFrame();
            } else {
                running = false;
            }
        }

        //mark : 执行一个渲染任务
        private boolean drawFrame() {
            // Exceptions thrown by a task are caught here, so one failing task does not end the
            // loop; it counts as not drawn.
            try {
                if (owner != null) {
                    CombineProcess owner = this.owner.get();
                    if (owner != null)
                        return owner.consumeTask();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        //mark : 初始化Egl
        private void initEgl() {
            // Returns before any EGL setup if the owner has already been collected.
            CombineProcess process = owner.get();
            if (process == null)
                return;

            // 获取 egl
            egl = (EGL10) EGLContext.getEGL();
            // 获取 egl display
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] ver = new int[2];
            // 获取 ver
            egl.eglInitialize(eglDisplay, ver);
            // 获取 eglConfig
            eglConfig = chooseConfig();
            // 获取 eglContext
            eglContext = createEglContext(egl, eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT);

            // 获取 surface
            Surface surface = process.getOutputSurface();

            // Without a valid output Surface the context exists but nothing is made current, and
            // eglSurface stays null, so run skips swaps until a setOutputSurface task calls
            // initSurface.
            if (surface == null || !surface.isValid()) {
                TXCLog.w("TXVideoRenderThread", "no output Surface found! surface:" + surface);
                return;
            }

            surfaceRef = new WeakReference<>(surface);

            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, null);

            TXCLog.w("TXVideoRenderThread", "vrender: init egl @context=" + eglContext + ",surface=" + eglSurface);
            try {
                if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                    throw new RuntimeException("GL error:" + GLUtils.getEGLErrorString(egl.eglGetError()));
                }

                if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    throw new RuntimeException("GL Make current Error" + GLUtils.getEGLErrorString(egl.eglGetError()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //mark : 释放 Egl
        private void releaseEgl() {
            // Unbinds first, then destroys the context and the surface, and terminates the display
            // last.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(eglDisplay, eglContext);
            if (eglSurface != null)
                egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglTerminate(eglDisplay);
            surfaceRef = null;
            TXCLog.w("TXVideoRenderThread", "vrender: uninit egl @context=" + eglContext + ",surface=" + eglSurface);
        }

        //mark : 销毁 surface
        private void destroySurface() {
            try {
                // The surface is unbound before it is destroyed, so it is no longer current.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                    egl.eglDestroySurface(eglDisplay, eglSurface);
                    eglSurface = EGL10.EGL_NO_SURFACE;
                }
                TXCLog.w("TXVideoRenderThread", "vrender: destroy surface sucess @context=" + eglContext + ",surface=" + eglSurface);
            } catch (Exception e) {
                TXCLog.w("TXVideoRenderThread", "vrender: destroy surface fail @context=" + eglContext + ",surface=" + eglSurface);
                e.printStackTrace();
            }
        }

        private EGLConfig chooseConfig() {
            EGLConfig[] eglConfigs = new EGLConfig[1];
            int[] configNum = new int[1];

            int[] attrList = getEglAttribs();

            // Asks for a single config: a failed call throws, and a call that succeeds with no
            // match returns null.
            if (!egl.eglChooseConfig(eglDisplay, attrList, eglConfigs, eglConfigs.length, configNum)) {
                throw new IllegalArgumentException("Failed to choose config:" + GLUtils.getEGLErrorString(egl.eglGetError()));
            } else if (configNum[0] > 0) {
                return eglConfigs[0];
            }
            return null;
        }

        private int[] getEglAttribs() {
            // Requests an ES2-renderable config with 8-bit RGBA and no depth or stencil buffer.
            return new int[]{
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 0,
                    EGL14.EGL_STENCIL_SIZE, 0,
                    EGL14.EGL_NONE};
        }

        //mark : RenderThread run 函数
        @Override
        public void run() {
            setName("TXVideoRenderThread for VideoSourceProcessor" + this.getId());
            TXCLog.d("TXVideoRenderThread", "TXVideoRenderThread init");

            try {
                // Order matters: EGL is set up first, processors and combiner are started on this
                // thread, and shutdown reverses it after the loop.
                initEgl();
                initProcessors();
                startCombinerTask();
                do {
                    // Swaps only when the task reports a drawn frame and a window surface exists.
                    if (drawFrame() && egl != null && eglDisplay != null && eglSurface != null) {
                        egl.eglSwapBuffers(eglDisplay, eglSurface);
                    }

                    // Runs every pass, so a pair fed in this pass is delivered right after it is
                    // drawn.
                    dispatchFrame();
                } while (running);

                prepareCombinerTask();
                releaseEgl();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                TXCLog.d("TXVideoRenderThread", "TXVideoRenderThread cancel");
            }
        }
    }

    /**
     * A unit of render-thread work; it returns true only when it drew into the current surface,
     * which makes run swap buffers.
     */
    private interface RenderTask {
        boolean execute();
    }

}
