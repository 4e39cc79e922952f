CREATE TABLE IF NOT EXISTS cms (id serial PRIMARY KEY, title text NOT NULL, subtitle text, comment text, footer text, footerContent text);
CREATE TABLE IF NOT EXISTS cms_scheduler (id serial PRIMARY KEY, cmsId int NOT NULL REFERENCES cms (id), date bigint NOT NULL);
