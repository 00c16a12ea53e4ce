-- Tables and columns that the code reads and writes, for MariaDB.
create table token (token_id varchar(64) primary key, file_count int, correction_count int, start_time datetime, last_otp varchar(32), second_last_otp varchar(32));
create table users (username varchar(64), token_id varchar(64), user_status varchar(32), application_id int);
create table otp (token_id varchar(64), i bigint, o varchar(32));
create table application (application_id int primary key);
create table user (user_id int primary key, user_logon_id varchar(64), lock_status_id int);
create table user_mapping (user_id int, application_id int);
create table application_mapping (user_id int, username varchar(64), application_id int);
create table otp_cache (user_id int, otp_detail_id int);
create table otp_detail (otp_detail_id int primary key, counter int, otp_time_stamp_end datetime, otp varchar(32));
create table transactions (user_id varchar(64), time_stamp_start datetime, status_id int, time_stamp_end datetime);
create table radius_server_credential (radius_server_credential_id int primary key, radius_server_host varchar(64), radius_server_secret varchar(64), application_id int);
