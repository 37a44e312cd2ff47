-- Crea la base de datos de la herramienta. Puede ejecutarse mas de una vez.
CREATE DATABASE IF NOT EXISTS revisiones;
USE revisiones;
-- Cada revision tiene su nombre y la carpeta de la herramienta donde estan sus articulos
CREATE TABLE IF NOT EXISTS revision
(
	id INT AUTO_INCREMENT PRIMARY KEY,
	nombre VARCHAR(255) NOT NULL UNIQUE,
	carpeta VARCHAR(255) NOT NULL
);
