/*
 * Status reply: one Emulator per session emulator, each with an image and an adb value.
 */
package ru.tinkoff.testops.droidherd.api

data class DroidherdSessionStatus(val emulators: List<Emulator>) {
    data class Emulator(val image: String, val adb: String)
}
