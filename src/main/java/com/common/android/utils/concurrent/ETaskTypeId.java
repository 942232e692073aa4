/*
 * Each constant is one task kind, and duplicate checking compares kinds by identity.
 */
package com.common.android.utils.concurrent;

/**
 * Kinds of background task; a pool that checks for duplicates keeps only one queued task of each
 * kind.
 */
public enum ETaskTypeId {
    SYNC_UNIT
}
