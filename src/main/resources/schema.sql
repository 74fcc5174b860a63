-- Masuratori: one row a saved measurement; the measurement server writes its own speeds (Mbit/s) into it
CREATE TABLE IF NOT EXISTS Masuratori (
    Id SERIAL PRIMARY KEY,
    VitezaDlServer DOUBLE PRECISION,
    VitezaUlServer DOUBLE PRECISION
);
