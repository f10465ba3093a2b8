/*
 * Stores worker and configuration rows in a local SQLite database through SQLiteOpenHelper. Both
 * tables are created with CREATE TABLE IF NOT EXISTS, so onCreate, onUpgrade, onDowngrade and the
 * read methods can all rerun the creation statements and leave existing tables and rows untouched.
 * Each insert, read, delete or update opens the writable database itself. Each one converts
 * between ContentValues or a Cursor and Trabajador or Configuracion objects. Reads return a list
 * holding the first matching row, or an empty list when nothing matches or the table was missing.
 */
package com.jallatix.anteatrabajador.BDLocal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.jallatix.anteatrabajador.Objetos.Configuracion
import com.jallatix.anteatrabajador.Objetos.Trabajador

class SQLiteBD(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * Runs the creation statements, and then onCreate runs them again; IF NOT EXISTS turns every
     * repeat into a no-op, so no data is dropped.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == 1 && newVersion == 1) {
            db.execSQL(SQL_CREATE_TRABAJADOR)
            db.execSQL(SQL_CREATE_CONFIGURACION)
        }

        onCreate(db)
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so delegating lets a file with a higher
     * stored version still open, and only makes sure both tables exist.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_TRABAJADOR)
        db.execSQL(SQL_CREATE_CONFIGURACION)
    }

    @Throws(SQLiteConstraintException::class)
    fun insertEmpresa(trabajador: Trabajador): Boolean {
        //Acceder a la bd en modo escritura
        val database = this.writableDatabase

        //crear objeto que se introducirá
        val content = ContentValues()
        // _id is the INTEGER PRIMARY KEY, so SQLite rejects a second row with an id that is
        // already stored instead of replacing it.
        content.put(COLUM_ID, trabajador.id)
        content.put(COLUM_NOMBRETRABAJADOR, trabajador.nombre)
        content.put(COLUM_CIFTRABAJADOR, trabajador.cif)

        //Insertar el objeto a la BD
        database.insert(TABLE_TRABAJADOR, null, content)

        // The row id returned by insert is not examined; callers get true once the call returns.
        return true
    }

    fun readTrabajador(columnaTrabajadorId: String): ArrayList<Trabajador> {
        val trabajadores = ArrayList<Trabajador>()

        // The writable connection lets the catch branch below run the CREATE statement on the same
        // database.
        val database = this.writableDatabase

        //Realizar query
        val cursor: Cursor? = try {
            // Querying a table that does not exist raises SQLiteException. The catch then creates
            // the table and returns an empty list, so a first read yields no workers instead of
            // failing.
            database.rawQuery(
                "select * from $TABLE_TRABAJADOR WHERE $COLUM_ID=?",
                arrayOf(columnaTrabajadorId)
            )
        } catch (e: SQLiteException) {
            database.execSQL(SQL_CREATE_TRABAJADOR)
            return ArrayList<Trabajador>()
        }

        // Only the first row is read. Because _id is the primary key, readTrabajador("7") matches
        // zero or one row.
        if (cursor!!.moveToFirst()) {
            // The integer key is read as text and then converted, so a stored 7 comes back as "7"
            // and then 7.
            val id = cursor.getString(cursor.getColumnIndex(COLUM_ID)).toInt()
            val nombreTraba = cursor.getString(cursor.getColumnIndex(COLUM_NOMBRETRABAJADOR))
            val cifTraba = cursor.getString(cursor.getColumnIndex(COLUM_CIFTRABAJADOR))

            val trabajadorEncontrado =
                Trabajador(
                    id,
                    nombreTraba,
                    cifTraba,
                )

            trabajadores.add(trabajadorEncontrado)
        }
        cursor.close()

        return trabajadores
    }

    @Throws(SQLiteConstraintException::class)
    fun deleteTrabajador(trabajadorID: String): Boolean {
        val database = this.writableDatabase

        // delete returns how many rows it removed. Keyed on the primary key, that count is 0 or 1,
        // giving false or true.
        val filasBorradas = database.delete(TABLE_TRABAJADOR, "$COLUM_ID=?", arrayOf(trabajadorID))
        return filasBorradas > 0
    }

    /**************************************
     *      CONFIGURACION                 *
     **************************************
     */

    @Throws(SQLiteConstraintException::class)
    fun insertConfiguracion(config: Configuracion): Boolean {
        //Acceder a la bd en modo escritura
        val database = this.writableDatabase

        //crear objeto que se introducirá
        val content = ContentValues()
        // COLUM_ID and COLUM_ID_CONFIG are both "_id", so this fills the configuration table's key
        // column.
        content.put(COLUM_ID, config.id)
        content.put(COLUM_CLAUSULA, config.clausula)
        content.put(COLUM_TOKEN, config.token)

        //Insertar el objeto a la BD
        database.insert(TABLE_CONFIGURACION, null, content)

        return true
    }

    fun readConfiguracion(clausula: String): ArrayList<Configuracion> {
        val allConfig = ArrayList<Configuracion>()

        val database = this.writableDatabase

        //Realizar query
        val cursor: Cursor? = try {

            // Same recovery as the worker read: a missing configuration table is created and an
            // empty list is returned.
            database.rawQuery(
                "select * from $TABLE_CONFIGURACION WHERE $COLUM_CLAUSULA=?",
                arrayOf(clausula)
            )
        } catch (e: SQLiteException) {
            database.execSQL(SQL_CREATE_CONFIGURACION)
            return ArrayList<Configuracion>()
        }

        // Rows are matched by clausula, which is not unique. When several rows share one value,
        // only the first one SQLite returns is kept.
        if (cursor!!.moveToFirst()) {
            val id = cursor.getString(cursor.getColumnIndex(COLUM_ID)).toInt()
            // This local clausula shadows the parameter; both hold the same text because the query
            // matched on it.
            val clausula = cursor.getString(cursor.getColumnIndex(COLUM_CLAUSULA))
            val token = cursor.getString(cursor.getColumnIndex(COLUM_TOKEN))

            val configurationFound =
                Configuracion(
                    id,
                    clausula,
                    token
                )

            allConfig.add(configurationFound)
        }
        cursor.close()

        return allConfig
    }

    //BORRAR FILA DE CONFIGURACION.
    @Throws(SQLiteConstraintException::class)
    fun deleteConfiguracion(configId: String): Boolean {
        val database = this.writableDatabase

        val filasBorradas = database.delete(TABLE_CONFIGURACION, "$COLUM_ID=?", arrayOf(configId))

        return filasBorradas > 0
    }

    //MODIFICAR CONFIGURACIÓN
    @Throws(SQLiteConstraintException::class)
    fun updateConfiguracion(config: Configuracion): Boolean {

        val database = this.writableDatabase

        //crear objeto que se introducirá
        val content = ContentValues()
        content.put(COLUM_ID_CONFIG, config.id)
        content.put(COLUM_CLAUSULA, config.clausula)
        content.put(COLUM_TOKEN, config.token)

        // Always targets the row whose _id is 1, whatever config.id holds, and writes config.id
        // into that row's _id. For example, config.id 3 turns row 1 into row 3. With no row 1,
        // nothing changes and true is still returned.
        database.update(
            TABLE_CONFIGURACION,
            content,
            "_id = 1", null
        )
        return true
    }

    companion object {
        /**
         * SQLiteOpenHelper compares this with the version stored in the file to choose between
         * onCreate, onUpgrade and onDowngrade.
         */
        val DATABASE_VERSION: Int = 1
        val DATABASE_NAME: String = "jallatixTrabajador.bd"

        //TABLA
        val TABLE_TRABAJADOR: String = "empresa"
        val COLUM_ID: String = "_id"
        val COLUM_NOMBRETRABAJADOR: String = "nombreEmpresa"
        val COLUM_CIFTRABAJADOR: String = "cifEmpresa"

        //SQL PARA CREAR TABLA
        private val SQL_CREATE_TRABAJADOR: String =
            "CREATE TABLE IF NOT EXISTS " + TABLE_TRABAJADOR + " (" +
                    COLUM_ID + " INTEGER PRIMARY KEY," +
                    COLUM_NOMBRETRABAJADOR + " TEXT," +
                    COLUM_CIFTRABAJADOR + " TEXT)"

        val TABLE_CONFIGURACION: String = "configuracion"
        val COLUM_ID_CONFIG: String = "_id"
        val COLUM_CLAUSULA: String = "clausula"
        val COLUM_TOKEN: String = "token"

        //SQL PARA CREAR TABLA
        private val SQL_CREATE_CONFIGURACION: String =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CONFIGURACION + " (" +
                    COLUM_ID_CONFIG + " INTEGER PRIMARY KEY," +
                    COLUM_CLAUSULA + " TEXT," +
                    COLUM_TOKEN + " TEXT)"

    }

}
