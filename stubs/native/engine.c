/*
 * Stand-in for the game's native engine (libCroods), which is not rebuilt here. It implements
 * only the native methods of com.cydevan.fusion.MyRenderer and prints each call with its
 * arguments on stdout.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_cydevan_fusion_MyRenderer_nativeSurfaceCreated(JNIEnv *env, jclass cls)
{
	printf("engine: surface created\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_cydevan_fusion_MyRenderer_nativeSurfaceChanged(JNIEnv *env, jclass cls,
		jint width, jint height)
{
	printf("engine: surface changed %dx%d\n", width, height);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_cydevan_fusion_MyRenderer_nativeKeyEvent(JNIEnv *env, jclass cls,
		jint type, jint keyCode, jint unicodeChar)
{
	printf("engine: key %s code=%d char=%d\n", type == 1 ? "down" : "up", keyCode, unicodeChar);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_cydevan_fusion_MyRenderer_nativeDrawFrame(JNIEnv *env, jclass cls)
{
	printf("engine: draw frame\n");
	fflush(stdout);
}
