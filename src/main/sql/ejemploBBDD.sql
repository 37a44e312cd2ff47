-- Crea la base de datos de la herramienta con la revision de ejemplo, cuyos articulos se copian
-- en la carpeta Quality in UML. Puede ejecutarse mas de una vez.
CREATE DATABASE IF NOT EXISTS revisiones;
USE revisiones;
-- Cada revision tiene su nombre y la carpeta de la herramienta donde estan sus articulos
CREATE TABLE IF NOT EXISTS revision
(
	id INT AUTO_INCREMENT PRIMARY KEY,
	nombre VARCHAR(255) NOT NULL UNIQUE,
	carpeta VARCHAR(255) NOT NULL
);
INSERT IGNORE INTO revision (nombre, carpeta) VALUES ('Quality in UML', 'Quality in UML');
