/*
 * Stand-in for the native image engine "i2s-jni" behind com.cymelia.i2s (not served).
 * A plain engine with only the natives that the camera and crop jobs call:
 *   Base (variables), ModuleLoader/Module/Engine (the CalcPageMotion engine),
 *   Callback, Graph, PortSetRef (graphs of the nodes listed in run_node below).
 * Plain results: the page's corners are the image's bounds, the warp crops to the corners' box,
 * the motion index is the mean difference of two preview frames' luma. Image files are read and
 * written for real, through the JVM's javax.imageio. Built by the Maven build (pom.xml) with gcc
 * against the JDK's jni.h into target/native/libi2s-jni.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define H(p) ((jlong)(intptr_t)(p))
#define P(t, h) ((t *)(intptr_t)(h))
#define PKG "com/cymelia/i2s/"
#define FN(cls, name) Java_com_cymelia_i2s_##cls##_##name

/* ---------- Base: engine variables ---------- */

typedef struct var { char *name, *value; struct var *next; } var;
static var *vars;

JNIEXPORT void JNICALL FN(Base, setVar)(JNIEnv *env, jclass c, jstring n, jstring v) {
    const char *cn = (*env)->GetStringUTFChars(env, n, 0);
    const char *cv = v ? (*env)->GetStringUTFChars(env, v, 0) : "";
    var *x = vars;
    while (x && strcmp(x->name, cn)) x = x->next;
    if (!x) { x = calloc(1, sizeof(var)); x->name = strdup(cn); x->next = vars; vars = x; }
    free(x->value);
    x->value = strdup(cv);
    (*env)->ReleaseStringUTFChars(env, n, cn);
    if (v) (*env)->ReleaseStringUTFChars(env, v, cv);
}

JNIEXPORT jstring JNICALL FN(Base, getVar)(JNIEnv *env, jclass c, jstring n) {
    const char *cn = (*env)->GetStringUTFChars(env, n, 0);
    var *x = vars;
    while (x && strcmp(x->name, cn)) x = x->next;
    (*env)->ReleaseStringUTFChars(env, n, cn);
    return x ? (*env)->NewStringUTF(env, x->value) : NULL;
}

JNIEXPORT void JNICALL FN(Base, setLog)(JNIEnv *env, jclass c, jint s) {}

/* ---------- ModuleLoader, Module, Engine: CalcPageMotion ---------- */

static const char *MOTION = "xengopencv!CalcPageMotion";

typedef struct engine { int w, h, pitch, has_prev; unsigned char *prev; char msg[128]; } engine;

JNIEXPORT jlong JNICALL FN(ModuleLoader, createModuleLoader)(JNIEnv *env, jobject o) {
    return H(calloc(1, 1));
}

JNIEXPORT void JNICALL FN(ModuleLoader, freeModuleLoader)(JNIEnv *env, jobject o, jlong h) {
    free(P(void, h));
}

JNIEXPORT jlong JNICALL FN(ModuleLoader, getModule)(JNIEnv *env, jobject o, jlong h, jstring name) {
    const char *n = (*env)->GetStringUTFChars(env, name, 0);
    jlong r = strcmp(n, MOTION) ? 0 : H(strdup(MOTION));
    (*env)->ReleaseStringUTFChars(env, name, n);
    return r;
}

JNIEXPORT void JNICALL FN(ModuleLoader, releaseModule)(JNIEnv *env, jobject o, jlong h, jlong m) {
    free(P(void, m));
}

/* reads an int from an Integer, an Integer[] / int[] element */
static int int_at(JNIEnv *env, jobject arr, int i) {
    jclass ia = (*env)->FindClass(env, "[I");
    if ((*env)->IsInstanceOf(env, arr, ia)) {
        jint v = 0;
        (*env)->GetIntArrayRegion(env, arr, i, 1, &v);
        return v;
    }
    jobject e = (*env)->GetObjectArrayElement(env, arr, i);
    jclass num = (*env)->FindClass(env, "java/lang/Number");
    return (*env)->CallIntMethod(env, e, (*env)->GetMethodID(env, num, "intValue", "()I"));
}

static jobject map_get(JNIEnv *env, jobject map, const char *key) {
    jclass mc = (*env)->FindClass(env, "java/util/Map");
    jmethodID get = (*env)->GetMethodID(env, mc, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    return (*env)->CallObjectMethod(env, map, get, (*env)->NewStringUTF(env, key));
}

JNIEXPORT jlong JNICALL FN(Module, createEngine)(JNIEnv *env, jobject o, jlong h, jobject args) {
    jobject in = map_get(env, args, "input");
    if (!in || (*env)->GetArrayLength(env, in) < 2) return 0;
    engine *e = calloc(1, sizeof(engine));
    e->w = int_at(env, in, 0);
    e->h = int_at(env, in, 1);
    e->pitch = (*env)->GetArrayLength(env, in) > 2 ? int_at(env, in, 2) : e->w;
    e->prev = malloc((size_t)e->w * e->h);
    return H(e);
}

/* in[0]: an NV21 frame (byte[]); out[0]: double[] whose [0] gets the motion index */
JNIEXPORT jboolean JNICALL FN(Engine, execute)(JNIEnv *env, jobject o, jlong h, jobjectArray in,
                                              jobjectArray out) {
    engine *e = P(engine, h);
    jbyteArray frame = in && (*env)->GetArrayLength(env, in) > 0 ? (*env)->GetObjectArrayElement(env, in, 0) : NULL;
    jdoubleArray res = out && (*env)->GetArrayLength(env, out) > 0 ? (*env)->GetObjectArrayElement(env, out, 0) : NULL;
    if (!frame || !res) {
        snprintf(e->msg, sizeof e->msg, "CalcPageMotion needs an input frame and an output array");
        return JNI_TRUE;
    }
    jsize len = (*env)->GetArrayLength(env, frame);
    int stride = (jlong)e->pitch * e->h <= len ? e->pitch : e->w;
    if ((jlong)stride * e->h > len) {
        snprintf(e->msg, sizeof e->msg, "frame of %d bytes is smaller than %dx%d", (int)len, e->w, e->h);
        return JNI_TRUE;
    }
    unsigned char *y = (unsigned char *)(*env)->GetByteArrayElements(env, frame, 0);
    double sum = 0;
    for (int r = 0; r < e->h; r++) {
        unsigned char *row = y + (size_t)r * stride, *prev = e->prev + (size_t)r * e->w;
        for (int x = 0; x < e->w; x++) {
            if (e->has_prev) sum += abs((int)row[x] - (int)prev[x]);
            prev[x] = row[x];
        }
    }
    (*env)->ReleaseByteArrayElements(env, frame, (jbyte *)y, JNI_ABORT);
    double motion = e->has_prev ? sum / ((double)e->w * e->h) : 0;
    e->has_prev = 1;
    (*env)->SetDoubleArrayRegion(env, res, 0, 1, &motion);
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL FN(Engine, getMessage)(JNIEnv *env, jobject o, jlong h) {
    return (*env)->NewStringUTF(env, P(engine, h)->msg);
}

JNIEXPORT void JNICALL FN(Engine, releaseEngine)(JNIEnv *env, jobject o, jlong h) {
    free(P(engine, h)->prev);
    free(P(engine, h));
}

/* ---------- Callback ---------- */

struct graph;
typedef struct callback { jobject obj; struct graph *g; } callback;

JNIEXPORT jlong JNICALL FN(Callback, createCallback)(JNIEnv *env, jobject o) {
    return H(calloc(1, sizeof(callback)));
}

JNIEXPORT void JNICALL FN(Callback, freeCallback)(JNIEnv *env, jobject o, jlong h) {
    free(P(callback, h));
}

/* ---------- Graph ---------- */

typedef struct image { int w, h, c; unsigned char *px; } image; /* c: 1 (gray) or 3 (rgb) */

#define MAXF 4
typedef struct info { int n; char name[MAXF][32]; char type[MAXF]; int len[MAXF]; double *v[MAXF]; } info;

typedef struct value { int kind; image img; info inf; } value; /* kind: 0 none, 1 image, 2 info */

#define MAXP 8
typedef struct param { char key[32]; char *s; int n; double *d; } param; /* s: text; d: numbers */

struct node;
typedef struct port { struct node *node; int index; } port;
typedef struct portset { int n; port *p[2]; } portset;

typedef struct node {
    char name[48];
    int np; param p[MAXP];
    int nin; port *in[4];
    value out[2];
    callback *writer;
} node;

typedef struct graph {
    int nn, nports, nsets;
    node *nodes[64];
    port *ports[128];
    portset *sets[128];
    char msg[256];
} graph;

static void *track_port(graph *g, node *n, int i) {
    port *p = calloc(1, sizeof(port));
    p->node = n; p->index = i;
    if (g->nports < 128) g->ports[g->nports++] = p;
    return p;
}

static portset *track_set(graph *g) {
    portset *s = calloc(1, sizeof(portset));
    if (g->nsets < 128) g->sets[g->nsets++] = s;
    return s;
}

JNIEXPORT jlong JNICALL FN(Graph, createGraph)(JNIEnv *env, jobject o, jobject params) {
    return H(calloc(1, sizeof(graph)));
}

static void free_value(value *v) {
    if (v->kind == 1) free(v->img.px);
    if (v->kind == 2) for (int i = 0; i < v->inf.n; i++) free(v->inf.v[i]);
    v->kind = 0;
}

JNIEXPORT void JNICALL FN(Graph, freeGraph)(JNIEnv *env, jobject o, jlong h) {
    graph *g = P(graph, h);
    for (int i = 0; i < g->nn; i++) {
        node *n = g->nodes[i];
        for (int j = 0; j < n->np; j++) { free(n->p[j].s); free(n->p[j].d); }
        free_value(&n->out[0]); free_value(&n->out[1]);
        free(n);
    }
    for (int i = 0; i < g->nports; i++) free(g->ports[i]);
    for (int i = 0; i < g->nsets; i++) free(g->sets[i]);
    free(g);
}

JNIEXPORT jstring JNICALL FN(Graph, getMessage)(JNIEnv *env, jobject o, jlong h) {
    return (*env)->NewStringUTF(env, P(graph, h)->msg);
}

JNIEXPORT void JNICALL FN(Graph, throwMessage)(JNIEnv *env, jobject o, jlong h, jstring m) {
    const char *s = m ? (*env)->GetStringUTFChars(env, m, 0) : "";
    snprintf(P(graph, h)->msg, 256, "%s", s);
    if (m) (*env)->ReleaseStringUTFChars(env, m, s);
}

/* copies a node argument: String, File, Number, Boolean, Number[], int[], double[] */
static void read_param(JNIEnv *env, param *p, jobject v) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jclass file = (*env)->FindClass(env, "java/io/File");
    jclass num = (*env)->FindClass(env, "java/lang/Number");
    jclass boo = (*env)->FindClass(env, "java/lang/Boolean");
    jclass ia = (*env)->FindClass(env, "[I"), da = (*env)->FindClass(env, "[D");
    jclass na = (*env)->FindClass(env, "[Ljava/lang/Number;");
    if (!v) return;
    if ((*env)->IsInstanceOf(env, v, file))
        v = (*env)->CallObjectMethod(env, v, (*env)->GetMethodID(env, file, "getPath", "()Ljava/lang/String;"));
    if ((*env)->IsInstanceOf(env, v, str)) {
        const char *s = (*env)->GetStringUTFChars(env, v, 0);
        p->s = strdup(s);
        (*env)->ReleaseStringUTFChars(env, v, s);
    } else if ((*env)->IsInstanceOf(env, v, num)) {
        p->n = 1; p->d = malloc(sizeof(double));
        p->d[0] = (*env)->CallDoubleMethod(env, v, (*env)->GetMethodID(env, num, "doubleValue", "()D"));
    } else if ((*env)->IsInstanceOf(env, v, boo)) {
        p->n = 1; p->d = malloc(sizeof(double));
        p->d[0] = (*env)->CallBooleanMethod(env, v, (*env)->GetMethodID(env, boo, "booleanValue", "()Z"));
    } else if ((*env)->IsInstanceOf(env, v, ia) || (*env)->IsInstanceOf(env, v, na)) {
        p->n = (*env)->GetArrayLength(env, v); p->d = malloc(sizeof(double) * (p->n + 1));
        for (int i = 0; i < p->n; i++) p->d[i] = int_at(env, v, i);
    } else if ((*env)->IsInstanceOf(env, v, da)) {
        p->n = (*env)->GetArrayLength(env, v); p->d = malloc(sizeof(double) * (p->n + 1));
        (*env)->GetDoubleArrayRegion(env, v, 0, p->n, p->d);
    }
}

static const char *NODES[] = {"xeng!readimage", "xeng!readbmp", "xeng!cspace", "xengopencv!PageBorderDetection",
    "xengopencv!CalcPageSize", "xeng!warp_persp", "xeng!rotate", "xeng!writejpg", "xeng!writebmp", "xeng!writetif",
    "xeng!thumbnail", "xeng!rescon", "xeng!append", "xeng!imgdetect", "xengopencv!IQCheckQM", "xeng!doctype", NULL};

static node *new_node(JNIEnv *env, graph *g, jstring jname, jobject params) {
    const char *name = (*env)->GetStringUTFChars(env, jname, 0);
    int known = 0;
    for (int i = 0; NODES[i]; i++) known |= !strcmp(NODES[i], name);
    if (!known || g->nn >= 64) {
        snprintf(g->msg, sizeof g->msg, "unknown node %s", name);
        (*env)->ReleaseStringUTFChars(env, jname, name);
        return NULL;
    }
    node *n = calloc(1, sizeof(node));
    snprintf(n->name, sizeof n->name, "%s", name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    if (params) {
        jclass mc = (*env)->FindClass(env, "java/util/Map");
        jclass sc = (*env)->FindClass(env, "java/util/Set");
        jobject keys = (*env)->CallObjectMethod(env, params, (*env)->GetMethodID(env, mc, "keySet", "()Ljava/util/Set;"));
        jobjectArray ks = (*env)->CallObjectMethod(env, keys, (*env)->GetMethodID(env, sc, "toArray", "()[Ljava/lang/Object;"));
        for (int i = 0; i < (*env)->GetArrayLength(env, ks) && n->np < MAXP; i++) {
            jstring k = (*env)->GetObjectArrayElement(env, ks, i);
            const char *ck = (*env)->GetStringUTFChars(env, k, 0);
            param *p = &n->p[n->np++];
            snprintf(p->key, sizeof p->key, "%s", ck);
            (*env)->ReleaseStringUTFChars(env, k, ck);
            read_param(env, p, map_get(env, params, p->key));
        }
    }
    g->nodes[g->nn++] = n;
    return n;
}

static jlong node_outputs(graph *g, node *n) {
    int outs = strncmp(n->name, "xeng!write", 10) ? 1 : 0;
    portset *s = track_set(g);
    for (int i = 0; i < outs; i++) s->p[s->n++] = track_port(g, n, i);
    return H(s);
}

JNIEXPORT jlong JNICALL Java_com_cymelia_i2s_Graph_addNode__JLjava_lang_String_2Ljava_util_Map_2J(
        JNIEnv *env, jobject o, jlong h, jstring name, jobject params, jlong ph) {
    graph *g = P(graph, h);
    node *n = new_node(env, g, name, params);
    if (!n) return 0;
    portset *in = P(portset, ph);
    for (int i = 0; in && i < in->n && n->nin < 4; i++) n->in[n->nin++] = in->p[i];
    return node_outputs(g, n);
}

JNIEXPORT jlong JNICALL Java_com_cymelia_i2s_Graph_addNode__JLjava_lang_String_2Ljava_util_Map_2_3J(
        JNIEnv *env, jobject o, jlong h, jstring name, jobject params, jlongArray phs) {
    graph *g = P(graph, h);
    node *n = new_node(env, g, name, params);
    if (!n) return 0;
    jsize k = (*env)->GetArrayLength(env, phs);
    jlong hs[4];
    (*env)->GetLongArrayRegion(env, phs, 0, k > 4 ? 4 : k, hs);
    for (int i = 0; i < k && i < 4; i++) n->in[n->nin++] = P(port, hs[i]);
    return node_outputs(g, n);
}

JNIEXPORT jboolean JNICALL FN(Graph, addInfoWriter)(JNIEnv *env, jobject o, jlong h, jlong cb, jlong ph) {
    graph *g = P(graph, h);
    if (g->nn >= 64) return JNI_TRUE;
    node *n = calloc(1, sizeof(node));
    snprintf(n->name, sizeof n->name, "infowriter");
    n->in[n->nin++] = P(port, ph);
    n->writer = P(callback, cb);
    g->nodes[g->nn++] = n;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(Graph, registerCallback)(JNIEnv *env, jobject o, jlong gh, jobject cb, jlong h) {
    callback *c = P(callback, h);
    if (c->g && c->g != P(graph, gh)) return JNI_TRUE;
    if (!c->obj) c->obj = (*env)->NewGlobalRef(env, cb);
    c->g = P(graph, gh);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(Graph, unregisterCallback)(JNIEnv *env, jobject o, jlong h) {
    callback *c = P(callback, h);
    if (c->obj) (*env)->DeleteGlobalRef(env, c->obj);
    c->obj = NULL;
    c->g = NULL;
}

JNIEXPORT jlong JNICALL FN(PortSetRef, get)(JNIEnv *env, jobject o, jlong h, jint i) {
    portset *s = P(portset, h);
    return i >= 0 && i < s->n ? H(s->p[i]) : 0;
}

JNIEXPORT jint JNICALL FN(PortSetRef, getLength)(JNIEnv *env, jobject o, jlong h) {
    return P(portset, h)->n;
}

/* ---------- image files through javax.imageio ---------- */

static jobject jfile(JNIEnv *env, const char *path) {
    jclass fc = (*env)->FindClass(env, "java/io/File");
    return (*env)->NewObject(env, fc, (*env)->GetMethodID(env, fc, "<init>", "(Ljava/lang/String;)V"),
                             (*env)->NewStringUTF(env, path));
}

/* EXIF orientation of a JPEG file (1 when absent) */
static int exif_orientation(const char *path) {
    FILE *f = fopen(path, "rb");
    unsigned char b[65536];
    int o = 1;
    if (!f) return 1;
    size_t n = fread(b, 1, sizeof b, f);
    fclose(f);
    if (n < 4 || b[0] != 0xFF || b[1] != 0xD8) return 1;
    for (size_t i = 2; i + 4 < n && b[i] == 0xFF;) {
        size_t len = (b[i + 2] << 8) | b[i + 3];
        if (b[i + 1] == 0xE1 && i + 10 < n && !memcmp(b + i + 4, "Exif\0\0", 6)) {
            unsigned char *t = b + i + 10;
            size_t tl = n - (i + 10);
            int le = t[0] == 'I';
#define U16(q) (le ? (q)[0] | (q)[1] << 8 : (q)[0] << 8 | (q)[1])
#define U32(q) (le ? (q)[0] | (q)[1] << 8 | (q)[2] << 16 | (unsigned)(q)[3] << 24 : (unsigned)(q)[0] << 24 | (q)[1] << 16 | (q)[2] << 8 | (q)[3])
            if (tl < 8) break;
            size_t ifd = U32(t + 4);
            if (ifd + 2 > tl) break;
            int cnt = U16(t + ifd);
            for (int k = 0; k < cnt && ifd + 2 + 12 * (k + 1) <= tl; k++) {
                unsigned char *e = t + ifd + 2 + 12 * k;
                if (U16(e) == 0x0112) o = U16(e + 8);
            }
            break;
        }
        i += 2 + len;
    }
    return o;
}

static void rotate_image(image *im, int deg) {
    int w = im->w, h = im->h, c = im->c, nw = deg == 180 ? w : h, nh = deg == 180 ? h : w;
    unsigned char *d = malloc((size_t)w * h * c);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int nx = deg == 90 ? h - 1 - y : deg == 270 ? y : w - 1 - x;
            int ny = deg == 90 ? x : deg == 270 ? w - 1 - x : h - 1 - y;
            memcpy(d + ((size_t)ny * nw + nx) * c, im->px + ((size_t)y * w + x) * c, c);
        }
    free(im->px);
    im->px = d; im->w = nw; im->h = nh;
}

static int read_image(JNIEnv *env, graph *g, const char *path, image *im) {
    jclass io = (*env)->FindClass(env, "javax/imageio/ImageIO");
    jobject bi = (*env)->CallStaticObjectMethod(env, io,
        (*env)->GetStaticMethodID(env, io, "read", "(Ljava/io/File;)Ljava/awt/image/BufferedImage;"), jfile(env, path));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env), bi = NULL;
    if (!bi) { snprintf(g->msg, sizeof g->msg, "cannot read image %s", path); return 0; }
    jclass bc = (*env)->GetObjectClass(env, bi);
    im->w = (*env)->CallIntMethod(env, bi, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    im->h = (*env)->CallIntMethod(env, bi, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    im->c = 3;
    jintArray rgb = (*env)->NewIntArray(env, im->w * im->h);
    (*env)->CallObjectMethod(env, bi, (*env)->GetMethodID(env, bc, "getRGB", "(IIII[III)[I"), 0, 0, im->w, im->h, rgb, 0, im->w);
    jint *a = (*env)->GetIntArrayElements(env, rgb, 0);
    im->px = malloc((size_t)im->w * im->h * 3);
    for (size_t i = 0; i < (size_t)im->w * im->h; i++) {
        im->px[i * 3] = a[i] >> 16; im->px[i * 3 + 1] = a[i] >> 8; im->px[i * 3 + 2] = a[i];
    }
    (*env)->ReleaseIntArrayElements(env, rgb, a, JNI_ABORT);
    (*env)->DeleteLocalRef(env, rgb);
    int o = exif_orientation(path);
    if (o == 3 || o == 6 || o == 8) rotate_image(im, o == 3 ? 180 : o == 6 ? 90 : 270);
    return 1;
}

static int write_image(JNIEnv *env, graph *g, const char *path, const char *fmt, image *im) {
    jclass bc = (*env)->FindClass(env, "java/awt/image/BufferedImage");
    jobject bi = (*env)->NewObject(env, bc, (*env)->GetMethodID(env, bc, "<init>", "(III)V"), im->w, im->h, 1);
    jintArray rgb = (*env)->NewIntArray(env, im->w * im->h);
    jint *a = (*env)->GetIntArrayElements(env, rgb, 0);
    for (size_t i = 0; i < (size_t)im->w * im->h; i++) {
        unsigned char *p = im->px + i * im->c;
        a[i] = im->c == 1 ? p[0] << 16 | p[0] << 8 | p[0] : p[0] << 16 | p[1] << 8 | p[2];
    }
    (*env)->ReleaseIntArrayElements(env, rgb, a, 0);
    (*env)->CallVoidMethod(env, bi, (*env)->GetMethodID(env, bc, "setRGB", "(IIII[III)V"), 0, 0, im->w, im->h, rgb, 0, im->w);
    jclass io = (*env)->FindClass(env, "javax/imageio/ImageIO");
    jboolean ok = (*env)->CallStaticBooleanMethod(env, io,
        (*env)->GetStaticMethodID(env, io, "write", "(Ljava/awt/image/RenderedImage;Ljava/lang/String;Ljava/io/File;)Z"),
        bi, (*env)->NewStringUTF(env, fmt), jfile(env, path));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env), ok = 0;
    (*env)->DeleteLocalRef(env, rgb);
    if (!ok) snprintf(g->msg, sizeof g->msg, "cannot write image %s", path);
    return ok;
}

/* ---------- node work ---------- */

static param *arg(node *n, const char *key) {
    for (int i = 0; i < n->np; i++) if (!strcmp(n->p[i].key, key)) return &n->p[i];
    return NULL;
}

static void resize(image *src, image *dst, int w, int h) {
    if (w < 1) w = 1;
    if (h < 1) h = 1;
    dst->w = w; dst->h = h; dst->c = src->c;
    dst->px = malloc((size_t)w * h * src->c);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            memcpy(dst->px + ((size_t)y * w + x) * src->c,
                   src->px + ((size_t)(y * src->h / h) * src->w + x * src->w / w) * src->c, src->c);
}

static void copy_image(image *src, image *dst) {
    *dst = *src;
    dst->px = malloc((size_t)src->w * src->h * src->c);
    memcpy(dst->px, src->px, (size_t)src->w * src->h * src->c);
}

static int gray_at(image *im, size_t i) {
    unsigned char *p = im->px + i * im->c;
    return im->c == 1 ? p[0] : (p[0] * 299 + p[1] * 587 + p[2] * 114) / 1000;
}

static void set_info(value *v, const char *name, char type, int len, const double *vals) {
    info *f = &v->inf;
    v->kind = 2;
    if (f->n >= MAXF) return;
    snprintf(f->name[f->n], 32, "%s", name);
    f->type[f->n] = type;
    f->len[f->n] = len;
    f->v[f->n] = malloc(sizeof(double) * len);
    memcpy(f->v[f->n], vals, sizeof(double) * len);
    f->n++;
}

static double *info_get(value *v, const char *name, int len) {
    for (int i = 0; v->kind == 2 && i < v->inf.n; i++)
        if (!strcmp(v->inf.name[i], name) && v->inf.len[i] >= len) return v->inf.v[i];
    return NULL;
}

/* the corners' box {x0, y0, x1, y1} of 8 values UL, UR, LL, LR (x, y), clamped to the image */
static void corner_box(const double *c, image *im, int *b) {
    double x0 = c[0], y0 = c[1], x1 = c[0], y1 = c[1];
    for (int i = 2; i < 8; i += 2) {
        if (c[i] < x0) x0 = c[i];
        if (c[i] > x1) x1 = c[i];
        if (c[i + 1] < y0) y0 = c[i + 1];
        if (c[i + 1] > y1) y1 = c[i + 1];
    }
    b[0] = x0 < 0 ? 0 : (int)x0;
    b[1] = y0 < 0 ? 0 : (int)y0;
    b[2] = x1 >= im->w ? im->w - 1 : (int)x1;
    b[3] = y1 >= im->h ? im->h - 1 : (int)y1;
}

static int run_node(JNIEnv *env, graph *g, node *n) {
    value *in[4] = {0}, *out = &n->out[0];
    for (int i = 0; i < n->nin; i++) {
        in[i] = n->in[i] ? &n->in[i]->node->out[n->in[i]->index] : NULL;
        if (!in[i] || !in[i]->kind) { snprintf(g->msg, sizeof g->msg, "%s: input %d has no data", n->name, i); return 0; }
    }
    const char *nm = n->name;
    param *file = arg(n, "filename");
    int want_img = strcmp(nm, "infowriter") && strcmp(nm, "xeng!readimage") && strcmp(nm, "xeng!readbmp");
    if (want_img && (!in[0] || in[0]->kind != 1)) { snprintf(g->msg, sizeof g->msg, "%s needs an image input", nm); return 0; }
    image *im = in[0] ? &in[0]->img : NULL;

    if (!strcmp(nm, "xeng!readimage") || !strcmp(nm, "xeng!readbmp")) {
        image r;
        if (!file || !file->s || !read_image(env, g, file->s, &r)) return 0;
        param *ts = arg(n, "targetsize");
        if (ts && ts->n >= 2) { resize(&r, &out->img, (int)ts->d[0], (int)ts->d[1]); free(r.px); }
        else out->img = r;
        out->kind = 1;
    } else if (!strcmp(nm, "xeng!cspace")) {
        param *sp = arg(n, "outspace");
        int gray = sp && sp->s && !strcmp(sp->s, "sgray");
        out->kind = 1;
        out->img.w = im->w; out->img.h = im->h; out->img.c = gray ? 1 : 3;
        out->img.px = malloc((size_t)im->w * im->h * out->img.c);
        for (size_t i = 0; i < (size_t)im->w * im->h; i++) {
            if (gray) out->img.px[i] = gray_at(im, i);
            else if (im->c == 1) memset(out->img.px + i * 3, im->px[i], 3);
            else memcpy(out->img.px + i * 3, im->px + i * 3, 3);
        }
    } else if (!strcmp(nm, "xengopencv!PageBorderDetection")) {
        double c[8] = {0, 0, im->w - 1, 0, 0, im->h - 1, im->w - 1, im->h - 1}, s[2] = {im->w, im->h};
        set_info(out, "corners", 'i', 8, c);
        set_info(out, "size", 'i', 2, s);
    } else if (!strcmp(nm, "xengopencv!CalcPageSize")) {
        param *c = arg(n, "corners");
        if (!c || c->n < 8) { snprintf(g->msg, sizeof g->msg, "CalcPageSize needs 8 corners"); return 0; }
        int b[4];
        corner_box(c->d, im, b);
        double s[2] = {b[2] - b[0] + 1, b[3] - b[1] + 1};
        set_info(out, "corners", 'i', 8, c->d);
        set_info(out, "size", 'i', 2, s);
    } else if (!strcmp(nm, "xeng!warp_persp")) {
        double *c = n->nin > 1 ? info_get(in[1], "corners", 8) : NULL;
        if (!c) { snprintf(g->msg, sizeof g->msg, "warp_persp needs the page corners"); return 0; }
        int b[4];
        corner_box(c, im, b);
        image *o = &out->img;
        o->w = b[2] - b[0] + 1; o->h = b[3] - b[1] + 1; o->c = im->c;
        if (o->w < 1 || o->h < 1) { snprintf(g->msg, sizeof g->msg, "warp_persp: empty page"); return 0; }
        o->px = malloc((size_t)o->w * o->h * o->c);
        for (int y = 0; y < o->h; y++)
            memcpy(o->px + (size_t)y * o->w * o->c, im->px + ((size_t)(y + b[1]) * im->w + b[0]) * im->c, (size_t)o->w * o->c);
        out->kind = 1;
    } else if (!strcmp(nm, "xeng!rotate")) {
        param *d = arg(n, "outscandir");
        copy_image(im, &out->img);
        out->kind = 1;
        if (d && d->s && strcmp(d->s, "LRTB")) {
            rotate_image(&out->img, !strcmp(d->s, "RLBT") ? 180 : !strcmp(d->s, "BTLR") ? 90 : 270);
        }
    } else if (!strncmp(nm, "xeng!write", 10)) {
        const char *fmt = !strcmp(nm, "xeng!writejpg") ? "jpg" : !strcmp(nm, "xeng!writebmp") ? "bmp" : "tiff";
        if (!file || !file->s) { snprintf(g->msg, sizeof g->msg, "%s needs a filename", nm); return 0; }
        return write_image(env, g, file->s, fmt, im);
    } else if (!strcmp(nm, "xeng!thumbnail")) {
        param *s = arg(n, "size");
        int mw = s && s->n >= 2 ? (int)s->d[0] : 512, mh = s && s->n >= 2 ? (int)s->d[1] : 512;
        double k = (double)mw / im->w < (double)mh / im->h ? (double)mw / im->w : (double)mh / im->h;
        if (k > 1) k = 1;
        resize(im, &out->img, (int)(im->w * k + 0.5), (int)(im->h * k + 0.5));
        out->kind = 1;
    } else if (!strcmp(nm, "xeng!rescon")) {
        param *s = arg(n, "awindow");
        resize(im, &out->img, s && s->n >= 2 ? (int)s->d[0] : im->w, s && s->n >= 2 ? (int)s->d[1] : im->h);
        out->kind = 1;
    } else if (!strcmp(nm, "xeng!append")) {
        if (n->nin < 2 || in[1]->kind != 1) { snprintf(g->msg, sizeof g->msg, "append needs two images"); return 0; }
        image *b = &in[1]->img, *o = &out->img;
        param *bt = arg(n, "bottom");
        int below = !bt || !bt->d || bt->d[0] != 0;
        o->c = 3;
        o->w = below ? (im->w > b->w ? im->w : b->w) : im->w + b->w;
        o->h = below ? im->h + b->h : (im->h > b->h ? im->h : b->h);
        o->px = malloc((size_t)o->w * o->h * 3);
        memset(o->px, 255, (size_t)o->w * o->h * 3);
        for (int k = 0; k < 2; k++) {
            image *s = k ? b : im;
            int ox = k && !below ? im->w : 0, oy = k && below ? im->h : 0;
            for (size_t i = 0; i < (size_t)s->w * s->h; i++) {
                unsigned char *d = o->px + ((size_t)(oy + i / s->w) * o->w + ox + i % s->w) * 3, *p = s->px + i * s->c;
                for (int ch = 0; ch < 3; ch++) d[ch] = p[s->c == 1 ? 0 : ch];
            }
        }
        out->kind = 1;
    } else if (!strcmp(nm, "xeng!imgdetect")) {
        param *cp = arg(n, "cpercent");
        size_t coloured = 0, total = (size_t)im->w * im->h;
        for (size_t i = 0; im->c == 3 && i < total; i++) {
            unsigned char *p = im->px + i * 3;
            int mx = p[0] > p[1] ? (p[0] > p[2] ? p[0] : p[2]) : (p[1] > p[2] ? p[1] : p[2]);
            int mn = p[0] < p[1] ? (p[0] < p[2] ? p[0] : p[2]) : (p[1] < p[2] ? p[1] : p[2]);
            if (mx - mn > 32) coloured++;
        }
        double r = 100.0 * coloured / (total ? total : 1) > (cp && cp->d ? cp->d[0] : 5) ? 1 : 0;
        set_info(out, "colordetect", 'i', 1, &r);
    } else if (!strcmp(nm, "xengopencv!IQCheckQM")) {
        /* mean luma gradient: a plain sharpness index */
        double sum = 0;
        size_t cnt = 0;
        for (int y = 0; y + 1 < im->h; y++)
            for (int x = 0; x + 1 < im->w; x++, cnt++) {
                size_t i = (size_t)y * im->w + x;
                sum += abs(gray_at(im, i) - gray_at(im, i + 1)) + abs(gray_at(im, i) - gray_at(im, i + im->w));
            }
        double q = cnt ? sum / cnt : 0;
        set_info(out, "quality", 'f', 1, &q);
    } else if (!strcmp(nm, "xeng!doctype")) {
        /* in[0]: the template stack of form thumbnails, in[1]: the page; one score per stacked form */
        if (n->nin < 2 || in[1]->kind != 1) { snprintf(g->msg, sizeof g->msg, "doctype needs a template and a page"); return 0; }
        image *pg = &in[1]->img;
        int forms = pg->h ? im->h / pg->h : 0;
        double *s = calloc(forms + 1, sizeof(double));
        for (int f = 0; f < forms; f++) {
            double d = 0;
            size_t cnt = 0;
            for (int y = 0; y < pg->h; y++)
                for (int x = 0; x < pg->w && x < im->w; x++, cnt++)
                    d += abs(gray_at(pg, (size_t)y * pg->w + x) - gray_at(im, (size_t)(f * pg->h + y) * im->w + x));
            s[f] = cnt ? 1 - d / cnt / 255 : 0;
        }
        set_info(out, "scores", 'f', forms, s);
        free(s);
    } else if (!strcmp(nm, "infowriter")) {
        if (in[0]->kind != 2) { snprintf(g->msg, sizeof g->msg, "info writer needs info data"); return 0; }
        if (!n->writer || !n->writer->obj) { snprintf(g->msg, sizeof g->msg, "info writer is not registered"); return 0; }
        info *f = &in[0]->inf;
        jobject w = n->writer->obj;
        jclass wc = (*env)->GetObjectClass(env, w);
        jobjectArray names = (*env)->NewObjectArray(env, f->n, (*env)->FindClass(env, "java/lang/String"), NULL);
        jobjectArray entry = (*env)->NewObjectArray(env, f->n, (*env)->FindClass(env, "java/lang/Object"), NULL);
        for (int i = 0; i < f->n; i++) {
            char spec[48];
            snprintf(spec, sizeof spec, "%s:%d%c", f->name[i], f->len[i], f->type[i]);
            (*env)->SetObjectArrayElement(env, names, i, (*env)->NewStringUTF(env, spec));
            if (f->type[i] == 'i') {
                jintArray a = (*env)->NewIntArray(env, f->len[i]);
                for (int k = 0; k < f->len[i]; k++) { jint v = (jint)f->v[i][k]; (*env)->SetIntArrayRegion(env, a, k, 1, &v); }
                (*env)->SetObjectArrayElement(env, entry, i, a);
            } else {
                jdoubleArray a = (*env)->NewDoubleArray(env, f->len[i]);
                (*env)->SetDoubleArrayRegion(env, a, 0, f->len[i], f->v[i]);
                (*env)->SetObjectArrayElement(env, entry, i, a);
            }
        }
        (*env)->CallVoidMethod(env, w, (*env)->GetMethodID(env, wc, "startEntries", "([Ljava/lang/String;)V"), names);
        (*env)->CallVoidMethod(env, w, (*env)->GetMethodID(env, wc, "appendEntry", "([Ljava/lang/Object;)V"), entry);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            snprintf(g->msg, sizeof g->msg, "info writer failed");
            return 0;
        }
    }
    return 1;
}

JNIEXPORT jboolean JNICALL FN(Graph, execute)(JNIEnv *env, jobject o, jlong h) {
    graph *g = P(graph, h);
    for (int i = 0; i < g->nn; i++) {
        (*env)->PushLocalFrame(env, 64);
        int ok = run_node(env, g, g->nodes[i]);
        (*env)->PopLocalFrame(env, NULL);
        if (!ok) return JNI_TRUE;
    }
    return JNI_FALSE;
}
