/* Stand-in for photofilters' native image processor: the pixel work of the stub Filter
 * (brightness, contrast, saturation, then a colour overlay), on ARGB pixels in place. */
#include <jni.h>

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_Filter_apply(JNIEnv *env, jclass cls,
        jintArray pixels, jint brightness, jfloat contrast, jfloat saturation, jint overlay) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    float amount = ((overlay >> 24) & 255) / 255.0f;
    float tint[3] = {(overlay >> 16) & 255, (overlay >> 8) & 255, overlay & 255};
    for (jsize i = 0; i < n; i++) {
        unsigned int argb = (unsigned int) p[i];
        float c[3] = {(argb >> 16) & 255, (argb >> 8) & 255, argb & 255};
        float grey = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
        int out[3];
        for (int k = 0; k < 3; k++) {
            float v = grey + (c[k] - grey) * saturation;
            v = (v - 128) * contrast + 128 + brightness;
            out[k] = clamp(v * (1 - amount) + tint[k] * amount);
        }
        p[i] = (jint) ((argb & 0xFF000000u) | (out[0] << 16) | (out[1] << 8) | out[2]);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
