package com.solvania.lingduxpro

/**
 * No members, so this class holds no state; the composables for this screen live in the file
 * compiled as ActivityBackKt.
 */
class ActivityBack {
}
