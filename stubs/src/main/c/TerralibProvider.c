/*
 * Stand-in for TerraLib's native provider library: the CoreJNI natives that the TerraLib data
 * store calls, each forwarding its arguments to the Java method of the same name in
 * stubs.terralib.TerralibProvider, which does the work through JDBC. A TerralibProviderError from
 * there is thrown on as the provider exception class it names.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

static jclass provider, error, object, boxLong, boxInt, boxBool, boxDouble;
static jmethodID call, errorMessage, longOf, intOf, boolOf, doubleOf, longValue, intValue, boolValue;
static jfieldID errorClass;

static jclass global(JNIEnv *env, const char *name) {
    jclass local = (*env)->FindClass(env, name);
    return local == NULL ? NULL : (jclass) (*env)->NewGlobalRef(env, local);
}

static int init(JNIEnv *env) {
    if (provider != NULL) {
        return 1;
    }
    object = global(env, "java/lang/Object");
    boxLong = global(env, "java/lang/Long");
    boxInt = global(env, "java/lang/Integer");
    boxBool = global(env, "java/lang/Boolean");
    boxDouble = global(env, "java/lang/Double");
    error = global(env, "stubs/terralib/TerralibProviderError");
    provider = global(env, "stubs/terralib/TerralibProvider");
    if (provider == NULL || error == NULL) {
        return 0;
    }
    call = (*env)->GetStaticMethodID(env, provider, "call", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    errorClass = (*env)->GetFieldID(env, error, "exceptionClass", "Ljava/lang/String;");
    errorMessage = (*env)->GetMethodID(env, error, "getMessage", "()Ljava/lang/String;");
    longOf = (*env)->GetStaticMethodID(env, boxLong, "valueOf", "(J)Ljava/lang/Long;");
    intOf = (*env)->GetStaticMethodID(env, boxInt, "valueOf", "(I)Ljava/lang/Integer;");
    boolOf = (*env)->GetStaticMethodID(env, boxBool, "valueOf", "(Z)Ljava/lang/Boolean;");
    doubleOf = (*env)->GetStaticMethodID(env, boxDouble, "valueOf", "(D)Ljava/lang/Double;");
    longValue = (*env)->GetMethodID(env, boxLong, "longValue", "()J");
    intValue = (*env)->GetMethodID(env, boxInt, "intValue", "()I");
    boolValue = (*env)->GetMethodID(env, boxBool, "booleanValue", "()Z");
    return 1;
}

/*
 * Calls TerralibProvider.call(name, args), the arguments described by types: J long, I int,
 * Z boolean, D double, L object.
 */
static jobject forward(JNIEnv *env, const char *name, const char *types, ...) {
    if (!init(env)) {
        return NULL;
    }
    jsize count = (jsize) strlen(types);
    jobjectArray args = (*env)->NewObjectArray(env, count, object, NULL);
    va_list list;
    va_start(list, types);
    for (jsize i = 0; i < count; i++) {
        jobject arg;
        switch (types[i]) {
        case 'J':
            arg = (*env)->CallStaticObjectMethod(env, boxLong, longOf, va_arg(list, jlong));
            break;
        case 'I':
            arg = (*env)->CallStaticObjectMethod(env, boxInt, intOf, va_arg(list, jint));
            break;
        case 'Z':
            arg = (*env)->CallStaticObjectMethod(env, boxBool, boolOf, (jboolean) va_arg(list, int));
            break;
        case 'D':
            arg = (*env)->CallStaticObjectMethod(env, boxDouble, doubleOf, va_arg(list, jdouble));
            break;
        default:
            arg = va_arg(list, jobject);
        }
        (*env)->SetObjectArrayElement(env, args, i, arg);
    }
    va_end(list);
    jobject result = (*env)->CallStaticObjectMethod(env, provider, call, (*env)->NewStringUTF(env, name), args);
    jthrowable thrown = (*env)->ExceptionOccurred(env);
    if (thrown != NULL && (*env)->IsInstanceOf(env, thrown, error)) {
        (*env)->ExceptionClear(env);
        jstring className = (jstring) (*env)->GetObjectField(env, thrown, errorClass);
        jstring message = (jstring) (*env)->CallObjectMethod(env, thrown, errorMessage);
        const char *classChars = (*env)->GetStringUTFChars(env, className, NULL);
        const char *messageChars = (*env)->GetStringUTFChars(env, message, NULL);
        jclass exception = (*env)->FindClass(env, classChars);
        if (exception != NULL) {
            (*env)->ThrowNew(env, exception, messageChars);
        }
        (*env)->ReleaseStringUTFChars(env, className, classChars);
        (*env)->ReleaseStringUTFChars(env, message, messageChars);
    }
    return thrown != NULL ? NULL : result;
}

static jlong unbox_J(JNIEnv *env, jobject value) {
    return value == NULL ? 0 : (*env)->CallLongMethod(env, value, longValue);
}

static jint unbox_I(JNIEnv *env, jobject value) {
    return value == NULL ? 0 : (*env)->CallIntMethod(env, value, intValue);
}

static jboolean unbox_Z(JNIEnv *env, jobject value) {
    return value == NULL ? JNI_FALSE : (*env)->CallBooleanMethod(env, value, boolValue);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_new_1StringVector_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return unbox_J(env, forward(env, "new_StringVector__SWIG_0", ""));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_StringVector_1size(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_J(env, forward(env, "StringVector_size", "JL", a0, a1));
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_StringVector_1get(JNIEnv *env, jclass cls, jlong a0, jobject a1, jint a2) {
    return (jstring) forward(env, "StringVector_get", "JLI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1StringVector(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_StringVector", "J", a0);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_new_1TerralibAttributeDescriptorVector(JNIEnv *env, jclass cls) {
    return unbox_J(env, forward(env, "new_TerralibAttributeDescriptorVector", ""));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1TerralibAttributeDescriptorVector(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_TerralibAttributeDescriptorVector", "J", a0);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibAttributeDescriptorVector_1add(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2, jobject a3) {
    forward(env, "TerralibAttributeDescriptorVector_add", "JLJL", a0, a1, a2, a3);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibAttributeDescriptorVector_1get(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2) {
    return unbox_J(env, forward(env, "TerralibAttributeDescriptorVector_get", "JLJ", a0, a1, a2));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibAttributeDescriptorVector_1size(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_J(env, forward(env, "TerralibAttributeDescriptorVector_size", "JL", a0, a1));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1ViewElementVector(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_ViewElementVector", "J", a0);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElementVector_1get(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2) {
    return unbox_J(env, forward(env, "ViewElementVector_get", "JLJ", a0, a1, a2));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElementVector_1size(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_J(env, forward(env, "ViewElementVector_size", "JL", a0, a1));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_new_1DBConnectionFactoryNative(JNIEnv *env, jclass cls) {
    return unbox_J(env, forward(env, "new_DBConnectionFactoryNative", ""));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1DBConnectionFactoryNative(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_DBConnectionFactoryNative", "J", a0);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_DBConnectionFactoryNative_1createAccessConnection(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return unbox_J(env, forward(env, "DBConnectionFactoryNative_createAccessConnection", "JLL", a0, a1, a2));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_DBConnectionFactoryNative_1createSQLServerConnection_1_1SWIG_10(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jstring a3, jstring a4, jstring a5, jint a6) {
    return unbox_J(env, forward(env, "DBConnectionFactoryNative_createSQLServerConnection__SWIG_0", "JLLLLLI", a0, a1, a2, a3, a4, a5, a6));
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1FEATURE_1ID_1COLUMN_1NAME_1get(JNIEnv *env, jclass cls) {
    return (jstring) forward(env, "TerralibServiceNative_FEATURE_ID_COLUMN_NAME_get", "");
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1DEFAULT_1GEOMETRY_1TABLE_1NAME_1get(JNIEnv *env, jclass cls) {
    return (jstring) forward(env, "TerralibServiceNative_DEFAULT_GEOMETRY_TABLE_NAME_get", "");
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1FEATURE_1ID_1COMPLETE_1ATTRIBUTE_1NAME_1get(JNIEnv *env, jclass cls) {
    return (jstring) forward(env, "TerralibServiceNative_FEATURE_ID_COMPLETE_ATTRIBUTE_NAME_get", "");
}

JNIEXPORT jint JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1ANY_1LENGHT_1get(JNIEnv *env, jclass cls) {
    return unbox_I(env, forward(env, "TerralibServiceNative_ANY_LENGHT_get", ""));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_new_1TerralibServiceNative(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_J(env, forward(env, "new_TerralibServiceNative", "JL", a0, a1));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1TerralibServiceNative(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_TerralibServiceNative", "J", a0);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getTypesNames(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2, jobject a3) {
    forward(env, "TerralibServiceNative_getTypesNames", "JLJL", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getViewIDs(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2, jobject a3) {
    forward(env, "TerralibServiceNative_getViewIDs", "JLJL", a0, a1, a2, a3);
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getViewName(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return (jstring) forward(env, "TerralibServiceNative_getViewName", "JLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getViewTypesNames(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jlong a3, jobject a4) {
    forward(env, "TerralibServiceNative_getViewTypesNames", "JLLJL", a0, a1, a2, a3, a4);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getViewElements(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return unbox_J(env, forward(env, "TerralibServiceNative_getViewElements", "JLL", a0, a1, a2));
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getTypeProjectionWKT(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return (jstring) forward(env, "TerralibServiceNative_getTypeProjectionWKT", "JLL", a0, a1, a2);
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getViewProjectionWKT(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return (jstring) forward(env, "TerralibServiceNative_getViewProjectionWKT", "JLL", a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getGeomRep(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return unbox_I(env, forward(env, "TerralibServiceNative_getGeomRep", "JLL", a0, a1, a2));
}

JNIEXPORT jobject JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getBoundingBox(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return (jobject) forward(env, "TerralibServiceNative_getBoundingBox", "JLL", a0, a1, a2);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getTypeAttributes(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return unbox_J(env, forward(env, "TerralibServiceNative_getTypeAttributes", "JLL", a0, a1, a2));
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1insert_1_1SWIG_10(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jlong a3, jobject a4, jboolean a5) {
    return (jstring) forward(env, "TerralibServiceNative_insert__SWIG_0", "JLLJLZ", a0, a1, a2, a3, a4, a5);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1createType(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jint a3, jstring a4) {
    forward(env, "TerralibServiceNative_createType", "JLLIL", a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1linkAttributeTable(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jstring a3, jstring a4) {
    forward(env, "TerralibServiceNative_linkAttributeTable", "JLLLL", a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1createAttributeTable(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jlong a3, jobject a4) {
    forward(env, "TerralibServiceNative_createAttributeTable", "JLLJL", a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1update_1_1SWIG_10(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jlong a3, jobject a4, jboolean a5) {
    forward(env, "TerralibServiceNative_update__SWIG_0", "JLLJLZ", a0, a1, a2, a3, a4, a5);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1remove_1_1SWIG_10(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jstring a3, jboolean a4) {
    forward(env, "TerralibServiceNative_remove__SWIG_0", "JLLLZ", a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1removeAllFeatures(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jboolean a3) {
    forward(env, "TerralibServiceNative_removeAllFeatures", "JLLZ", a0, a1, a2, a3);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1buildTerralibAttributeDescriptor(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jboolean a3, jboolean a4, jint a5, jint a6) {
    return unbox_J(env, forward(env, "TerralibServiceNative_buildTerralibAttributeDescriptor", "JLLZZII", a0, a1, a2, a3, a4, a5, a6));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1dispose(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    forward(env, "TerralibServiceNative_dispose", "JL", a0, a1);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1dropFeatureType_1_1SWIG_10(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jboolean a3) {
    forward(env, "TerralibServiceNative_dropFeatureType__SWIG_0", "JLLZ", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1dropFeatureType_1_1SWIG_11(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    forward(env, "TerralibServiceNative_dropFeatureType__SWIG_1", "JLL", a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getGeometryCount(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return unbox_I(env, forward(env, "TerralibServiceNative_getGeometryCount", "JLL", a0, a1, a2));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1reloadMetadata(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    forward(env, "TerralibServiceNative_reloadMetadata", "JL", a0, a1);
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibServiceNative_1getRasterFilePath(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2) {
    return unbox_J(env, forward(env, "TerralibServiceNative_getRasterFilePath", "JLL", a0, a1, a2));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1TerralibAttributeDescriptor(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_TerralibAttributeDescriptor", "J", a0);
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibAttributeDescriptor_1getName(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return (jstring) forward(env, "TerralibAttributeDescriptor_getName", "JL", a0, a1);
}

JNIEXPORT jboolean JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibAttributeDescriptor_1isNullable(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_Z(env, forward(env, "TerralibAttributeDescriptor_isNullable", "JL", a0, a1));
}

JNIEXPORT jint JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibAttributeDescriptor_1getDataType(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_I(env, forward(env, "TerralibAttributeDescriptor_getDataType", "JL", a0, a1));
}

JNIEXPORT jint JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_TerralibAttributeDescriptor_1getLength(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_I(env, forward(env, "TerralibAttributeDescriptor_getLength", "JL", a0, a1));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1ViewElement(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_ViewElement", "J", a0);
}

JNIEXPORT jstring JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElement_1getTypeName(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return (jstring) forward(env, "ViewElement_getTypeName", "JL", a0, a1);
}

JNIEXPORT jboolean JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElement_1isGroup(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_Z(env, forward(env, "ViewElement_isGroup", "JL", a0, a1));
}

JNIEXPORT jint JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElement_1getId(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_I(env, forward(env, "ViewElement_getId", "JL", a0, a1));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElement_1getChildren(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_J(env, forward(env, "ViewElement_getChildren", "JL", a0, a1));
}

JNIEXPORT jint JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElement_1getParentId(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_I(env, forward(env, "ViewElement_getParentId", "JL", a0, a1));
}

JNIEXPORT jboolean JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_ViewElement_1isVisible(JNIEnv *env, jclass cls, jlong a0, jobject a1) {
    return unbox_Z(env, forward(env, "ViewElement_isVisible", "JL", a0, a1));
}

JNIEXPORT jlong JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_new_1PersistenceTransferenceObject(JNIEnv *env, jclass cls) {
    return unbox_J(env, forward(env, "new_PersistenceTransferenceObject", ""));
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_delete_1PersistenceTransferenceObject(JNIEnv *env, jclass cls, jlong a0) {
    forward(env, "delete_PersistenceTransferenceObject", "J", a0);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_PersistenceTransferenceObject_1setIntegerAttribute(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jint a3) {
    forward(env, "PersistenceTransferenceObject_setIntegerAttribute", "JLLI", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_PersistenceTransferenceObject_1setDoubleAttribute(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jdouble a3) {
    forward(env, "PersistenceTransferenceObject_setDoubleAttribute", "JLLD", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_PersistenceTransferenceObject_1setStringAttribute(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jstring a3) {
    forward(env, "PersistenceTransferenceObject_setStringAttribute", "JLLL", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_PersistenceTransferenceObject_1setDateAttribute(JNIEnv *env, jclass cls, jlong a0, jobject a1, jstring a2, jstring a3) {
    forward(env, "PersistenceTransferenceObject_setDateAttribute", "JLLL", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_PersistenceTransferenceObject_1setPointGeometries(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) {
    forward(env, "PersistenceTransferenceObject_setPointGeometries", "JLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_PersistenceTransferenceObject_1setPolygonGeometries(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) {
    forward(env, "PersistenceTransferenceObject_setPolygonGeometries", "JLL", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_org_geotools_data_terralib_swig_CoreJNI_PersistenceTransferenceObject_1setLineGeometries(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) {
    forward(env, "PersistenceTransferenceObject_setLineGeometries", "JLL", a0, a1, a2);
}
