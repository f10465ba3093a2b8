/*
 * Writes worker and configuration rows through SQLiteBD and reads them back by id. Each test
 * starts from an empty table and deletes what it inserted.
 */
package com.jallatix.anteatrabajador

import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.Configuracion
import com.jallatix.anteatrabajador.Objetos.Trabajador
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The local store's stored worker and configuration rows. */
@RunWith(RobolectricTestRunner::class)
class SQLiteBDTest {
    private val bd = SQLiteBD(RuntimeEnvironment.getApplication(), null, null, SQLiteBD.DATABASE_VERSION)

    @Test
    fun trabajadorGuardadoSeLeeYSeOlvida() {
        assertEquals(0, bd.readTrabajador("1").size)
        bd.insertEmpresa(Trabajador(1, "Ana García López", "12345678Z"))
        // A second insert with the same id 1 must not replace the first row: the read below
        // expects only the first worker's values.
        bd.insertEmpresa(Trabajador(1, "Otro", "00000000T"))
        val guardado = bd.readTrabajador("1").single()
        assertEquals(Triple(1, "Ana García López", "12345678Z"), Triple(guardado.id, guardado.nombre, guardado.cif))
        assertTrue(bd.deleteTrabajador("1"))
        // Deleting a row that no longer exists returns false.
        assertFalse(bd.deleteTrabajador("1"))
        assertEquals(0, bd.readTrabajador("1").size)
    }

    @Test
    fun configuracionSeBuscaPorClausulaYSeActualizaLaFilaUno() {
        bd.insertConfiguracion(Configuracion(1, "1", "a"))
        // The read filters by the given id, so "0" finds nothing although the row with id 1
        // exists.
        assertEquals(0, bd.readConfiguracion("0").size)
        // The update changes the existing row's token from "a" to "b", as the read below checks.
        bd.updateConfiguracion(Configuracion(1, "1", "b"))
        assertEquals("b", bd.readConfiguracion("1").single().token)
        assertTrue(bd.deleteConfiguracion("1"))
        assertEquals(0, bd.readConfiguracion("1").size)
    }
}
