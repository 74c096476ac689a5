DELETE FROM dilimler
INSERT INTO dilimler (puan, dilim) WITH RECURSIVE s(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM s WHERE i < 4000) SELECT replace(printf('%.1f', 100 + i / 10.0), '.', ','), printf('%.2f', (400 - i / 10.0) * (400 - i / 10.0) / 1600.0) FROM s
