create table if not exists TD_AVMON_MO_INFO (MO_ID varchar(64), TYPE_ID varchar(64));
create table if not exists TD_AVMON_KPI_INFO (MONITOR_ID varchar(64), NAME varchar(64));
create table if not exists TD_AVMON_TYPICAL_DAY (TYPICAL_DAY varchar2(10), IS_DAILY number(1), IS_WEEK number(1), IS_WORKDAY number(1), IS_HOLIDAY number(1));
create table if not exists TF_AVMON_KPI_VALUE (MO_ID varchar(64), MONITOR_INSTANCE_ID varchar(64), PATH varchar(255), KPI_ID varchar(64), KPI_TIME date, TIME timestamp, VALUE varchar(64));
