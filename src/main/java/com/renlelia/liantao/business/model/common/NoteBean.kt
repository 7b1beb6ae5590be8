/*
 * Immutable pair of a note name and its level, both non-null strings.
 */
package com.renlelia.liantao.business.model.common

class NoteBean(
    val level: String,
    val noteName: String
)
