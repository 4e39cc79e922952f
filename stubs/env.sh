# Settings for a run on this machine: source it before the README's commands.
export RABBITMQ_URI=amqp://guest:guest@localhost:5672
export DATABASE_URL='jdbc:postgresql://localhost/cms?user=postgres&password=postgres'
export AQUA6BO_URL=http://localhost:9080
export ID_FACEBOOK_PAGE=cms-page
export APPLICATION_TOKEN=local-token
