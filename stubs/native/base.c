/*
 * Stand-in for the game's native library "base" (the game's native code is not part of this
 * project). It prints each call it gets through System.out, so that runs and tests see it, and
 * answers yes to getIsVibrate. getIsVibrate is polled every 50 ms, so it is printed on its first
 * call only.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static void sayFlag(JNIEnv *env, const char *name, jboolean flag)
{
	char text[64];
	snprintf(text, sizeof text, "%s: %s", name, flag ? "true" : "false");
	say(env, text);
}

static void sayName(JNIEnv *env, jstring name)
{
	char text[256];
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(text, sizeof text, "GetNAME: %s", chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	say(env, text);
}

static jboolean vibrate(JNIEnv *env, int *asked)
{
	if (!*asked) {
		*asked = 1;
		say(env, "getIsVibrate: yes");
	}
	return JNI_TRUE;
}

static int stormAsked, installAsked;

JNIEXPORT jboolean JNICALL Java_cn_lanvomex_storm_VibraTeSample_getIsVibrate(JNIEnv *env, jobject self)
{
	return vibrate(env, &stormAsked);
}

JNIEXPORT jboolean JNICALL Java_cn_velnevio_install_VibraTeSample_getIsVibrate(JNIEnv *env, jobject self)
{
	return vibrate(env, &installAsked);
}

JNIEXPORT void JNICALL Java_cn_lanvomex_storm_OnBackPressSample_setIsBackPress(JNIEnv *env, jobject self, jboolean pressed)
{
	sayFlag(env, "setIsBackPress", pressed);
}

JNIEXPORT void JNICALL Java_cn_lanvomex_storm_IsHideKeyboard_setIsHideKeyboard(JNIEnv *env, jobject self, jboolean hidden)
{
	sayFlag(env, "setIsHideKeyboard", hidden);
}

JNIEXPORT void JNICALL Java_cn_lanvomex_storm_BaseProjectActivity_GetNAME(JNIEnv *env, jobject self, jstring name)
{
	sayName(env, name);
}

JNIEXPORT void JNICALL Java_cn_velnevio_install_BaseProjectActivity_GetNAME(JNIEnv *env, jobject self, jstring name)
{
	sayName(env, name);
}
