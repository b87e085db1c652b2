/*
 * A helper whose field meanings depend on which constructor built it, serving several unrelated
 * jobs: camera zoom control, collecting class annotations and supertypes for bean types, tracking
 * method overrides, dispatching client connection failures, registering with an overlay host, and
 * walking node chains for local-value consumers. The untyped fields host, target, state, type and
 * context are cast inside each method to what the matching constructor stored, so a method works
 * only on an instance built by that constructor. The camera path builds a zoom control, keeps the
 * current ratio in a ZoomHolder and publishes snapshots through MutableLiveData. The annotation
 * path merges mix-in, class and supertype annotations, and earlier entries take precedence.
 */
package app.core2;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Looper;
import android.util.Range;

import androidx.compose.runtime.collection.MutableVector;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.ConnectionResult;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Method;

import access.Access;
import access.Visibility;

import annotation.Typing;

import api.ApiClient;

import apiclient.ClientCallbacks;
import apiclient.ClientContext;
import apiclient.ClientKey;

import bind.AnnotationSupport;
import bind.BeanType;
import bind.Feature;
import bind.SerializationSettings;

import camera.CameraHost;
import camera.ClientListener;
import camera.ZoomControlOwner;
import camera.ZoomHolder;
import camera.ZoomRatioControl;

import checks.Checks;

import collection.CallbackList;

import compat.CharacteristicsSource;

import config.ClassContext;
import config.ClassContextBase;

import connection.OnConnectionFailedListener;

import control.CameraNotActiveException;

import dispatch.DispatchRunnable;

import executor.CameraExecutor;

import futures.Completer;

import local.LocalConsumer;
import local.LocalKey;
import local.LocalNode;

import logging.Logger;

import modifier.ModifierNode;

import node.CompatNode;
import node.DelegatingNode;
import node.NodeChains;
import node.PendingNode;

import state.ZoomState;

import tasks.Registration;

import types.BeanTypeBase;
import types.ClassInfo;

import ui.OverlayHost;

import util.Annotations;
import util.ClassUtil;

import zoom.ZoomControlFallback;

/**
 * Implements OnConnectionFailedListener so an instance built with a ClientContext can receive
 * connection failures and forward them to its handler.
 */
public final class ConnectionHelper implements OnConnectionFailedListener {
    public final Object host;    // ArrayList, ApiClient, OverlayHost, CameraHost or AnnotationSupport
    public final Object target;  // HashMap, ClientKey, MutableVector, CameraExecutor, ClassContext, MixInSource or SerializationSettings
    public Object state;         // HashMap, MutableVector, ZoomHolder, ClassInfo, type bindings or BeanInfo
    public Object type;          // MutableVector, MutableLiveData or Class
    public final Object context; // StringBuilder, ClientContext, MutableVector, ZoomControlOwner, Class or Access
    /**
     * The meaning depends on the constructor: overlay registration done, camera active, class
     * annotations to be read, or NON_DEFAULT inclusion in effect.
     */
    public boolean active;

    /**
     * Overlay constructor: every vector starts empty with room for 16 entries; active stays false
     * so the first ensureRegistered call registers.
     */
    public ConnectionHelper(OverlayHost host) {
        this.host = host;
        this.target = new MutableVector<>(new CompatNode[16], 0);
        this.state = new MutableVector<>(new LocalKey[16], 0);
        this.type = new MutableVector<>(new PendingNode[16], 0);
        this.context = new MutableVector<>(new LocalKey[16], 0);
    }

    /**
     * Client constructor: onConnectionFailed and notifyConnectionFailed later read context and
     * target; state and type are not used on this path.
     */
    public ConnectionHelper(ClientContext context, ApiClient client, ClientKey key) {
        this.context = context;
        this.state = null;
        this.type = null;
        this.active = false;
        this.host = client;
        this.target = key;
    }

    /**
     * Override-tracking constructor: state maps "methodName>className" keys to declaring classes,
     * and the 128-character StringBuilder is reused to build each key in checkMethodOverride.
     */
    public ConnectionHelper() {
        this.host = new ArrayList<>();
        this.target = new HashMap<>();
        this.state = new HashMap<>();
        this.context = new StringBuilder(128);
    }

    /**
     * Camera constructor: the capture listener is added only at the end, after state and type are
     * set, so a callback from cameraHost finds them assigned.
     */
    public ConnectionHelper(CameraHost cameraHost, CharacteristicsSource source, CameraExecutor executor) {
        active = false;
        ClientListener listener = new ClientListener(this);
        host = cameraHost;
        target = executor;
        // The zoom control must exist first because the holder takes its max and min zoom; the
        // ratio then starts at 1.0.
        context = createZoomControl(source);
        ZoomHolder holder = new ZoomHolder(
                ((ZoomControlOwner) context).getMaxZoom(),
                ((ZoomControlOwner) context).getMinZoom());
        state = holder;
        holder.setZoomRatio(1.0F);
        type = new MutableLiveData(ZoomState.of(holder));
        cameraHost.addCaptureListener(listener);
    }

    /**
     * Class-only constructor: a null classContext gives no annotation support and no mix-in, so
     * active is false; otherwise active is true whenever annotation support is enabled.
     */
    public ConnectionHelper(ClassContext classContext, Class cls, ClassContext mixInContext) {
        type = cls;
        target = mixInContext;
        state = ClassInfo.EMPTY;
        if (classContext == null) {
            host = null;
            context = null;
        } else {
            host = classContext.isEnabled(Feature.USE_ANNOTATIONS)
                    ? classContext.getAnnotationSupport() : null;
            context = mixInContext != null ? ((ClassContextBase) mixInContext).findMixIn(cls) : null;
        }
        active = host != null;
    }

    /**
     * Bean-type constructor: active is false when the raw class is a JDK class and the type is a
     * container type, so buildAnnotations skips that class's own annotations, though mix-ins can
     * still apply.
     */
    public ConnectionHelper(ClassContext classContext, BeanType beanType, MixInSource mixIns) {
        Class cls = beanType.rawClass;
        type = cls;
        target = mixIns;
        state = beanType.getBindings();
        AnnotationSupport annotationSupport;
        if (classContext.isEnabled(Feature.USE_ANNOTATIONS)) {
            annotationSupport = classContext.getAnnotationSupport();
        } else {
            annotationSupport = null;
        }
        host = annotationSupport;
        context = mixIns != null ? mixIns.findMixIn(cls) : null;
        active = annotationSupport != null && (!ClassUtil.isJdkClass(cls) || !beanType.isContainerType());
    }

    /**
     * Inclusion is layered: the class annotation's inclusion overrides the empty base, then the
     * per-class settings override wins over that, and context holds the merged result applied to
     * the empty base again.
     */
    public ConnectionHelper(SerializationSettings settings, BeanInfo beanInfo) {
        target = settings;
        state = beanInfo;
        Access empty = Access.EMPTY;
        AnnotationSupport annotationSupport = beanInfo.annotationSupport;
        Access access = annotationSupport != null
                ? empty.withOverrides(annotationSupport.findInclusion(beanInfo.classInfo)) : empty;
        Access override = settings.findInclusionOverride(beanInfo.type.rawClass);
        Access merged = access.withOverrides(override);
        context = empty.withOverrides(merged);
        active = merged.inclusion == Visibility.NON_DEFAULT;
        host = settings.getAnnotationSupport();
    }

    /**
     * With z true, the type is added unless one with the same raw class is already in arrayList,
     * and List and Map are added without walking their interfaces; with z false, only the type's
     * interfaces are walked. Example: a type implementing List and Runnable adds List, then
     * Runnable and Runnable's interfaces.
     */
    public static void collectSupertypes(BeanType beanType, ArrayList arrayList, boolean z) {
        if (z) {
            Class cls = beanType.rawClass;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                if (((BeanType) arrayList.get(i)).rawClass == cls) {
                    return;
                }
            }
            arrayList.add(beanType);
            if (cls == List.class) {
                return;
            }
            if (cls == Map.class) {
                return;
            }
        }
        BeanType[] beanTypeArr = ((BeanTypeBase) beanType).superInterfaces;
        // A null or empty interface array leaves the empty list, so the loop below does nothing; a
        // single interface is wrapped without copying an array view.
        List list = Collections.EMPTY_LIST;
        if (beanTypeArr != null) {
            int length = beanTypeArr.length;
            if (length != 0) {
                list = length != 1 ? Arrays.asList(beanTypeArr) : Collections.singletonList(beanTypeArr[0]);
            }
        }
        Iterator it = ((List) list).iterator();
        while (it.hasNext()) {
            collectSupertypes((BeanType) it.next(), arrayList, true);
        }
    }

    /**
     * Object and Enum stop the walk: neither they nor anything above them is added. The order is
     * the type, then its interfaces through collectSupertypes, then the superclass chain; the
     * duplicate check runs only when z is true.
     */
    public static void collectHierarchy(BeanType beanType, ArrayList arrayList, boolean z) {
        Class cls = beanType.rawClass;
        if (cls != Object.class) {
            if (cls != Enum.class) {
                if (z) {
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        if (((BeanType) arrayList.get(i)).rawClass == cls) {
                            return;
                        }
                    }
                    arrayList.add(beanType);
                }
                BeanType[] beanTypeArr = ((BeanTypeBase) beanType).superInterfaces;
                List list = Collections.EMPTY_LIST;
                if (beanTypeArr != null) {
                    int length = beanTypeArr.length;
                    if (length != 0) {
                        list = length != 1 ? Arrays.asList(beanTypeArr) : Collections.singletonList(beanTypeArr[0]);
                    }
                }
                Iterator it = ((List) list).iterator();
                while (it.hasNext()) {
                    collectSupertypes((BeanType) it.next(), arrayList, true);
                }
                BeanType superType = beanType.getSuperClass();
                if (superType != null) {
                    collectHierarchy(superType, arrayList, true);
                }
            }
        }
    }

    /**
     * An AssertionError while reading CONTROL_ZOOM_RATIO_RANGE is treated like a missing range. A
     * non-null range selects ZoomRatioControl; otherwise a fallback starts with no crop region and
     * no pending completer.
     */
    public static ZoomControlOwner createZoomControl(CharacteristicsSource source) {
        Range range;
        try {
            range = (Range) source.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
        } catch (AssertionError e) {
            Logger.isLoggable(5, "ZoomControl");
            range = null;
        }
        if (range != null) {
            return new ZoomRatioControl(source);
        }
        ZoomControlFallback fallback = new ZoomControlFallback();
        fallback.cropRegion = null;
        fallback.pendingCompleter = null;
        fallback.characteristics = source;
        return fallback;
    }

    // Walks the attached subtree, collecting nodes that read the key and skipping below nodes that provide it.
    public static void collectConsumers(ModifierNode root, LocalKey key, HashSet consumers) {
        // Checks.fail runs when the root is not attached, before any traversal.
        if (!root.node.attached) {
            Checks.fail("visitSubtreeIf called on an unattached node");
        }
        MutableVector stack = new MutableVector<>(new ModifierNode[16], 0);
        ModifierNode self = root.node;
        ModifierNode child = self.child;
        // With no child, the start set comes from NodeChains.addChildren on self; otherwise the
        // chain below self is entered at its child.
        if (child == null) {
            NodeChains.addChildren(stack, self);
        } else {
            stack.add(child);
        }
        outer:
        while (stack.getSize() != 0) {
            // Removing the last element makes the traversal depth-first.
            ModifierNode branch = (ModifierNode) stack.removeAt(stack.getSize() - 1);
            // Branches whose aggregateKinds lack the 0x20 bit are not scanned node by node, but
            // their children are still pushed below.
            if ((branch.aggregateKinds & 0x20) != 0) {
                for (ModifierNode current = branch; current != null; current = current.child) {
                    if ((current.kinds & 0x20) != 0) {
                        ModifierNode node = current;
                        MutableVector delegates = null;
                        while (node != null) {
                            if (node instanceof LocalNode) {
                                LocalNode localNode = (LocalNode) node;
                                if (localNode instanceof CompatNode) {
                                    CompatNode compatNode = (CompatNode) localNode;
                                    // The read check comes before the provider check, so a node
                                    // that both reads and provides the key is still collected.
                                    if (compatNode.element instanceof LocalConsumer && compatNode.readKeys.contains(key)) {
                                        consumers.add(localNode);
                                    }
                                }
                                if (localNode.getProvidedValues().contains(key)) {
                                    // Jumping to the outer loop skips addChildren for this branch,
                                    // so nodes below a provider of the key are never visited.
                                    continue outer;
                                }
                            } else if ((node.kinds & 0x20) != 0 && node instanceof DelegatingNode) {
                                ModifierNode delegate = ((DelegatingNode) node).delegate;
                                int count = 0;
                                for (; delegate != null; delegate = delegate.child) {
                                    if ((delegate.kinds & 0x20) != 0) {
                                        if (++count == 1) {
                                            node = delegate;
                                        } else {
                                            if (delegates == null) {
                                                delegates = new MutableVector<>(new ModifierNode[16], 0);
                                            }
                                            if (node != null) {
                                                delegates.add(node);
                                                node = null;
                                            }
                                            delegates.add(delegate);
                                        }
                                    }
                                }
                                // With a single matching delegate, node already points at it, so
                                // the loop repeats without taking from delegates.
                                if (count == 1) {
                                    continue;
                                }
                            }
                            // Moves on to the next delegate saved in delegates.
                            node = NodeChains.pop(delegates);
                        }
                    }
                }
            }
            // Children are pushed only after the whole branch has been scanned without reaching a
            // provider.
            NodeChains.addChildren(stack, branch);
        }
    }

    /**
     * Arrays get a bare AnnotatedClass; otherwise classContext also serves as the mix-in source
     * and the supertype list is empty, so only the class and its mix-in contribute annotations.
     */
    public static AnnotatedClass resolveWithoutSuperTypes(ClassContext classContext, Class cls) {
        if (cls.isArray()) {
            return new AnnotatedClass(cls);
        }
        ConnectionHelper resolver = new ConnectionHelper(classContext, cls, classContext);
        List list = Collections.EMPTY_LIST;
        return new AnnotatedClass(null, cls, list, (Class) resolver.context, resolver.buildAnnotations(list),
                (ClassInfo) resolver.state, (AnnotationSupport) resolver.host, classContext,
                classContext.settings.typeFactory, resolver.active);
    }

    /**
     * Handling is deferred to the client context's handler instead of running on the caller's
     * thread.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ((ClientContext) this.context).handler.post(new DispatchRunnable(14, this, false, connectionResult));
    }

    /**
     * The first occurrence of an annotation type wins because present types are skipped. A bundle
     * annotation's meta-annotations are added right after it, and callers must keep the returned
     * map, since addOrOverride may return a new one.
     */
    public AnnotationMap addAnnotations(AnnotationMap encountered, Annotation[] annotationArr) {
        if (annotationArr != null) {
            for (Annotation annotation : annotationArr) {
                if (!encountered.isPresent(annotation)) {
                    encountered = encountered.addOrOverride(annotation);
                    if (((AnnotationSupport) host).isBundle(annotation)) {
                        encountered = addMetaAnnotations(encountered, annotation);
                    }
                }
            }
        }
        return encountered;
    }

    /**
     * The mix-in's own annotations go in first, then those of each type ClassUtil.findSuperTypes
     * returns for the mix-in and cls, so mix-in annotations take precedence over anything added
     * later.
     */
    public AnnotationMap addClassAnnotations(AnnotationMap encountered, Class<?> cls, Class<?> cls2) {
        if (cls2 != null) {
            encountered = addAnnotations(encountered, ClassUtil.findClassAnnotations(cls2));
            Iterator it = ((ArrayList) ClassUtil.findSuperTypes(cls2, cls, false)).iterator();
            while (it.hasNext()) {
                encountered = addAnnotations(encountered, ClassUtil.findClassAnnotations((Class) it.next()));
            }
        }
        return encountered;
    }

    public AnnotationMap addMetaAnnotations(AnnotationMap encountered, Annotation annotation) {
        for (Annotation annotation2 : ClassUtil.findClassAnnotations(annotation.annotationType())) {
            // Target and Retention describe the annotation type itself and are never copied into
            // the result.
            if (!(annotation2 instanceof Target) && !(annotation2 instanceof Retention)) {
                // Because the outer bundle is already present, a bundle that annotates itself is
                // skipped here, which stops endless recursion.
                if (!encountered.isPresent(annotation2)) {
                    encountered = encountered.addOrOverride(annotation2);
                    if (((AnnotationSupport) host).isBundle(annotation2)) {
                        encountered = addMetaAnnotations(encountered, annotation2);
                    }
                }
            }
        }
        return encountered;
    }

    /**
     * Returns true when the method's declaring class may replace the one recorded for this name
     * and class. Example: recording Sub.run and then Base.run for key "run>Task" finds Sub not
     * assignable from Base, so Sub is restored and false is returned.
     */
    public boolean checkMethodOverride(Method method, Class<?> cls) {
        StringBuilder sb = (StringBuilder) context;
        // The buffer is shared and reset on each call, so calls must not overlap.
        sb.setLength(0);
        sb.append(method.getName()).append('>').append(cls.getName());
        String sb2 = sb.toString();
        Class<?> declaringClass = method.getDeclaringClass();
        Class<?> cls2 = (Class) ((HashMap) state).put(sb2, declaringClass);
        if (cls2 == null || cls2.isAssignableFrom(declaringClass)) {
            return true;
        }
        ((HashMap) state).put(sb2, cls2);
        return false;
    }

    /**
     * A refined type must be a subtype or supertype of the declared one, or
     * IllegalArgumentException is thrown. Refinement implies static typing unless an explicit
     * non-default Typing decides: STATIC forces it, any other explicit mode disables it. Null
     * means no static typing, even when a refined type was found.
     */
    public BeanType resolveConcreteType(AnnotatedMethod method, boolean isAccessChain, BeanType type) {
        AnnotationSupport hosts = (AnnotationSupport) this.host;
        BeanType concreteType = hosts.refineType((SerializationSettings) this.target, method, type);
        if (concreteType != type) {
            Class concreteClass = concreteType.rawClass;
            if (!concreteClass.isAssignableFrom(type.rawClass) && !type.rawClass.isAssignableFrom(concreteClass)) {
                throw new IllegalArgumentException("Illegal concrete-type annotation for method '" + method.getName() + "': class " + concreteClass.getName() + " not a super-type of (declared) class " + type.rawClass.getName());
            }
            type = concreteType;
            isAccessChain = true;
        }
        Typing mode = hosts.findTyping(method);
        boolean isAccessChain2 = mode != null && mode != Typing.DEFAULT_TYPING
                ? mode == Typing.STATIC : isAccessChain;
        if (isAccessChain2) {
            return type.withStaticTyping();
        }
        return null;
    }

    /**
     * The active flag makes repeat calls no-ops, and indexOf keeps an equal Registration from
     * being queued twice.
     */
    public void ensureRegistered() {
        if (active) {
            return;
        }
        active = true;
        OverlayHost overlayHost = (OverlayHost) host;
        Registration registration = new Registration(this, 2);
        CallbackList pendingCallbacks = overlayHost.pendingCallbacks;
        if (pendingCallbacks.indexOf(registration) < 0) {
            pendingCallbacks.add(registration);
        }
    }

    /**
     * The mix-in flag is set only for mix-in sources other than SimpleMixIns. Order is the primary
     * mix-in, the class, then each supertype's mix-in and annotations, and finally Object's
     * mix-in; since earlier entries win, mix-ins override the classes they attach to.
     */
    public Annotations buildAnnotations(List<BeanType> list) {
        Class cls = (Class) type;
        boolean z2 = active;
        MixInSource mixIns = (MixInSource) target;
        if ((AnnotationSupport) host != null) {
            boolean z;
            if (mixIns != null) {
                z = !(mixIns instanceof SimpleMixIns);
            } else {
                z = false;
            }
            if (z || z2) {
                Class<?> mixIn = (Class) this.context;
                AnnotationMap collected = EmptyAnnotations.INSTANCE;
                if (mixIn != null) {
                    collected = addClassAnnotations(collected, cls, mixIn);
                }
                if (z2) {
                    collected = addAnnotations(collected, ClassUtil.findClassAnnotations(cls));
                }
                for (BeanType beanType : (List<BeanType>) list) {
                    if (z) {
                        Class beanClass = beanType.rawClass;
                        collected = addClassAnnotations(collected, beanClass, mixIns.findMixIn(beanClass));
                    }
                    if (z2) {
                        collected = addAnnotations(collected, ClassUtil.findClassAnnotations(beanType.rawClass));
                    }
                }
                return (z ? addClassAnnotations(collected, Object.class, mixIns.findMixIn(Object.class)) : collected).asAnnotations();
            }
        }
        // NO_ANNOTATIONS is returned when annotation support is off, or when neither mix-ins nor
        // class annotations apply.
        return AnnotationMap.NO_ANNOTATIONS;
    }

    public void setZoomRatio(Completer completer, ZoomState request) {
        // When the camera is inactive, the ratio is reset to 1.0 and snapshotted under the
        // holder's lock, the snapshot is published outside the lock, and the completer fails with
        // CameraNotActiveException.
        if (!active) {
            ZoomState result;
            synchronized ((ZoomHolder) this.state) {
                ((ZoomHolder) this.state).setZoomRatio(1.0F);
                result = ZoomState.of((ZoomHolder) this.state);
            }
            postZoomState(result);
            completer.setException(new CameraNotActiveException("Camera is not active."));
            return;
        }
        ((ZoomControlOwner) this.context).setZoomRatio(request.zoomRatio, completer);
        ((CameraHost) this.host).updateSession();
    }

    /**
     * MutableLiveData.setValue is only allowed on the main thread, so other threads use postValue,
     * which delivers the value later on the main thread.
     */
    public void postZoomState(ZoomState zoomState) {
        MutableLiveData liveData = (MutableLiveData) type;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(zoomState);
            return;
        }
        liveData.postValue(zoomState);
    }

    /**
     * The callbacks are looked up by this instance's ClientKey; if none are registered for it, the
     * failure is dropped.
     */
    public void notifyConnectionFailed(ConnectionResult connectionResult) {
        ClientCallbacks callbacks = (ClientCallbacks) ((ClientContext) this.context).clients.get((ClientKey) this.target);
        if (callbacks != null) {
            callbacks.handleFailure(connectionResult);
        }
    }
}
