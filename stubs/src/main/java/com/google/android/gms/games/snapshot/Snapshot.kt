// STAND-IN for the Play Games Services v2 snapshot types (see PlayGames.kt): contents held in
// memory until SnapshotsClient.commitAndClose stores them.
package com.google.android.gms.games.snapshot

class Snapshot(val name: String, bytes: ByteArray) {
    val snapshotContents = SnapshotContents(bytes)
}

class SnapshotContents(private var bytes: ByteArray) {
    /**
     * Always returns true and keeps an in-memory copy; the library's contents are file-backed.
     */
    fun writeBytes(content: ByteArray): Boolean {
        bytes = content.copyOf()
        return true
    }

    fun readFully(): ByteArray = bytes.copyOf()
}

class SnapshotMetadataChange private constructor(val description: String?, val playedTimeMillis: Long) {
    class Builder {
        private var description: String? = null
        private var playedTimeMillis = 0L

        fun setDescription(description: String) = apply { this.description = description }

        fun setPlayedTimeMillis(playedTimeMillis: Long) = apply { this.playedTimeMillis = playedTimeMillis }

        fun build() = SnapshotMetadataChange(description, playedTimeMillis)
    }
}
